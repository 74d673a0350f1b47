package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import tw.welvavo.PKApplication;

/**
 * The app side that device links run in: the stored settings (one preferences file that a logout
 * clears, and one that survives it) and the phone's current network.
 */
public abstract class ConnectionManager {

    public final SharedPreferences preferences;

    public final SharedPreferences logoutPreferences;

    public ConnectionManager(SharedPreferences preferences, SharedPreferences logoutPreferences) {
        this.preferences = preferences;
        this.logoutPreferences = logoutPreferences;
    }

    public Context getContext() {
        return PKApplication.getAppContext();
    }

    /**
     * The addresses and routes of the network the phone uses now, or null when it has none.
     */
    public LinkProperties getLinkProperties() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network == null ? null : manager.getLinkProperties(network);
    }
}
