/*
 * Holds a consent bundle and the AnalyticsService it belongs to; applyConsent sends the bundle,
 * with the stub's callback, to the service that AnalyticsService.getService returns for the owner.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class ConsentThirdPartyTask extends AnalyticsService.Stub {
    public final Bundle consentBundle;
    public final AnalyticsService owner;

    public ConsentThirdPartyTask(AnalyticsService service, Bundle bundle) {
        service.super();
        this.owner = service;
        consentBundle = bundle;
    }

    @Override
    public final void applyConsent() throws RemoteException {
        AnalyticsService.getService(this.owner).setConsentThirdParty(consentBundle, this.callback);
    }
}
