/*
 * Sends a conditional user property through the hu2 that sy2.d returns for the handler, or logs a
 * message and drops the property when that value is null. One of two paths is taken: a call back
 * into the handler, or a direct remote call whose overload depends on the metadata field.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

public final class ConditionalUserPropertySender implements Runnable {
    public final sy2 eventHandler;
    public final boolean useBundleSend;
    public final boolean isSendingOrigin;
    public final zzz property;
    public final zzn service;
    public final zzz metadata;

    public ConditionalUserPropertySender(sy2 handler, boolean useBundle, boolean sendingOrigin, zzz propertyValue, zzn serviceValue, zzz metadataValue) {
        this.eventHandler = handler;
        this.useBundleSend = useBundle;
        this.isSendingOrigin = sendingOrigin;
        this.property = propertyValue;
        this.service = serviceValue;
        this.metadata = metadataValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        hu2 remote = sy2.d(this.eventHandler);
        // With no remote the method returns here, so sy2.e is not called on this path.
        if (remote == null) {
            this.eventHandler.d().s().a(
                    "Discarding data. Failed to send conditional user property to service");
            return;
        }

        if (this.useBundleSend) {
            // When isSendingOrigin is true, null is passed in place of the property.
            if (this.isSendingOrigin) {
                this.eventHandler.a(remote, null, this.service);
            } else {
                this.eventHandler.a(remote, this.property, this.service);
            }
        } else {
            try {
                // TextUtils.isEmpty is true for both null and "", and either one selects the
                // two-argument overload that also passes the service.
                if (TextUtils.isEmpty(this.metadata.a)) {
                    remote.a(this.property, this.service);
                } else {
                    remote.a(this.property);
                }
            } catch (RemoteException ex) {
                this.eventHandler.d().s().a("Failed to send conditional user property to the service", ex);
            }
        }

        // Reached after either send path, including after a caught RemoteException.
        sy2.e(this.eventHandler);
    }
}
