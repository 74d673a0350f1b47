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

    /**
     * Stores the user settings a login produced, flags as UserTokenChecker reads them.
     */
    public abstract void connect(int userSettings);

    /**
     * Stores the account's notification state, flags as UserTokenChecker reads them.
     */
    public abstract void setNotifySetting(int setting);

    // The push registration of this phone (PushRegistrationManager).

    /**
     * The push registration state of the account, flags as UserTokenChecker reads them.
     */
    public int getSettings() {
        return preferences.getInt("PushSettings", 0);
    }

    public void setSettings(int settings) {
        preferences.edit().putInt("PushSettings", settings).apply();
    }

    /**
     * This phone's id with the push service (its udid for FCM); null until the first
     * registration. The stored one survives a logout and is taken up by the next registration.
     */
    public String getUid() {
        return preferences.getString("PushUid", null);
    }

    public void setUid(String uid) {
        preferences.edit().putString("PushUid", uid).apply();
        logoutPreferences.edit().putString("PushUid", uid).apply();
    }

    public String getStoredUid() {
        return logoutPreferences.getString("PushUid", null);
    }

    public void clearStoredUid() {
        logoutPreferences.edit().remove("PushUid").apply();
    }

    /**
     * This phone's id with the push service for JPush.
     */
    public String getUdid() {
        return preferences.getString("PushUdid", null);
    }

    public void setUdid(String udid) {
        preferences.edit().putString("PushUdid", udid).apply();
        logoutPreferences.edit().putString("PushUdid", udid).apply();
    }

    public String getStoredUdid() {
        return logoutPreferences.getString("PushUdid", null);
    }

    public void clearStoredUdid() {
        logoutPreferences.edit().remove("PushUdid").apply();
    }

    public void setPlayServicesAvailable(boolean available) {
        preferences.edit().putBoolean("PlayServicesAvailable", available).apply();
    }

    /**
     * FCM registration needs Google Play services on the phone.
     */
    public boolean isReady() {
        return preferences.getBoolean("PlayServicesAvailable", false);
    }

    /**
     * The FCM token last registered with the push service.
     */
    public String getPushToken() {
        return preferences.getString("PushToken", null);
    }

    public void setPushToken(String token) {
        preferences.edit().putString("PushToken", token).apply();
    }
}
