/*
 * Collects the settings for starting measurement: the application context and a caller's
 * timestamp, plus, when a zzae object is given, its app id, version, name, collection flag,
 * session timeout and config. The data-collection default comes from that object's extras bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzae;
import com.google.android.gms.common.internal.Preconditions;

public final class AppMeasurementConfig {
    public final Context appContext;
    public String appId;
    public String appVersion;
    public String appName;
    public long sessionTimeout;
    public zzae config;
    public boolean collectionEnabled = true;
    public Boolean dataCollectionEnabled;
    public Long timestamp;

    public AppMeasurementConfig(Context context, zzae initParams, Long timestamp) {
        Preconditions.checkNotNull(context);
        // Only the application context is kept, not the passed context, and both are checked for
        // null.
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        appContext = applicationContext;
        this.timestamp = timestamp;
        // Without initParams only appContext and timestamp are set, so collectionEnabled stays
        // true and the other fields stay null or 0.
        if (initParams != null) {
            config = initParams;
            appId = initParams.f;
            appVersion = initParams.e;
            appName = initParams.d;
            collectionEnabled = initParams.c;

            sessionTimeout = initParams.b;
            Bundle extras = initParams.g;
            if (extras != null) {
                // The default is read only when an extras bundle exists, and a missing key gives
                // true. Without a bundle, dataCollectionEnabled stays null.
                dataCollectionEnabled = extras.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }

    }

}
