package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.welvavo.PKApplication;
import tw.welvavo.model.database.PreferenceDeviceDatabase;
import tw.welvavo.product.accessories.RelaysTrigger;

/**
 * Keeps device PINs in an ACCOUNTS JSON object and a device list under DevList in shared
 * preferences.
 */
public class DeviceConfigStore extends ConnectionManager {
    public static DeviceConfigStore instance = null;
    public JSONObject accounts;

    public DeviceConfigStore(SharedPreferences prefs, SharedPreferences logoutPrefs) {
        super(prefs, logoutPrefs);
        this.accounts = null;
    }

    /**
     * Built lazily from the app context, using the default preferences file name plus a separate
     * logout file.
     */
    public static DeviceConfigStore getInstance() {
        if (instance == null) {
            Context context = PKApplication.getAppContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("saved_when_logout_preferences", 0);
            instance = new DeviceConfigStore(sharedPreferences, sharedPreferences2);
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new store and rereads preferences.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * The signed-in account saved by the last login; null when nobody is signed in.
     */
    public UserAccount getAccount() {
        String json = this.preferences.getString("Account", null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserAccount.class);
        } catch (Exception e) {
            DebugLog.logError(e.toString());
            return null;
        }
    }

    /**
     * Written with commit(), so the account is on disk before the main screen reads it.
     */
    public synchronized void saveAccountId(UserAccount account) {
        this.preferences.edit().putString("Account", new Gson().toJson(account)).commit();
    }

    public synchronized void clearAccount() {
        this.preferences.edit().remove("Account").remove("LoginState").commit();
    }

    public String getToken() {
        UserAccount account = getAccount();
        return account == null ? null : account.getAccessToken();
    }

    public Integer getAccountId() {
        UserAccount account = getAccount();
        return account == null ? null : account.getId();
    }

    public boolean isLoggedIn() {
        return this.preferences.getBoolean("LoginState", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        this.preferences.edit().putBoolean("LoginState", loggedIn).apply();
    }

    public void saveRememberMe(boolean rememberMe) {
        this.preferences.edit().putBoolean("RememberMe", rememberMe).apply();
    }

    public boolean isTrackingEnabled() {
        return this.preferences.getBoolean("TrackingEnabled", false);
    }

    /**
     * A push wakes the screen (off by default).
     */
    public boolean isWakeScreenEnabled() {
        return this.preferences.getBoolean("WakeScreen", false);
    }

    public boolean isKeepAliveEnabled() {
        return this.preferences.getBoolean("KeepAliveEnabled", false);
    }

    public boolean isNotifyWithAccount() {
        return this.preferences.getBoolean("NotifyWithAccount", true);
    }

    public void setNotifyWithAccount(boolean notifyWithAccount) {
        this.preferences.edit().putBoolean("NotifyWithAccount", notifyWithAccount).apply();
    }

    /**
     * The account's notification state (the master switch of the notification settings), flags
     * as UserTokenChecker reads them: the push registration of the account (getSettings), which
     * PushRegistrationManager updates as it subscribes and unsubscribes all devices.
     */
    public int getNotifySetting() {
        return getSettings();
    }

    public void setNotifySetting(int setting) {
        setSettings(setting);
    }

    /**
     * The user settings kept at login, flags as UserTokenChecker reads them.
     */
    public int getUserSettings() {
        return this.preferences.getInt("UserSettings", 0);
    }

    /**
     * Stores the user settings a login produced (logged in, and so on).
     */
    public void connect(int userSettings) {
        this.preferences.edit().putInt("UserSettings", userSettings).apply();
    }

    /**
     * The devices of the local device database (null when it holds none); a saved device that is
     * also in current is given as the object of current, which holds its live link. The device list
     * sync reads them after the list was rebuilt from the cloud, so those added on this phone and
     * waiting for a push are still there.
     */
    public ArrayList<GateDevice> loadLocalDevices(ArrayList<GateDevice> current, boolean reportError) {
        return PreferenceDeviceDatabase.getInstance(getContext()).fetchDevices(current);
    }

    public synchronized void removeLocalDevice(String uid) {
        PreferenceDeviceDatabase.getInstance(getContext()).deleteDevice(uid);
    }

    /**
     * Saves the app's device list.
     */
    public void saveDevices() {
        saveDeviceList(PKApplication.getDevices());
    }

    public boolean isOnline() {
        return NetworkUtils.getInstance(getContext()).isConnected();
    }

    /**
     * The kind of the network in use (ConnectivityManager.TYPE_*), or -1 without one.
     */
    @SuppressWarnings("deprecation")
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * Logs the problem and records it with the crash reports.
     */
    public void reportIssue(String message) {
        DebugLog.logError(message);
    }

    /**
     * Returns false when either argument is null. The key is the serial as seven uppercase hex
     * digits, e.g. 0x1A2B becomes "0001A2B"; negative serials give eight digits.
     */
    public synchronized boolean setDevicePin(Integer deviceSN, String devicePin) {
        if (deviceSN != null) {
            if (devicePin != null) {
                if (this.accounts == null) {
                    this.accounts = loadAccounts();
                }
                String accountId = String.format("%07X", deviceSN);
                String oldDevicePin = getDevicePin(accountId);
                // An unchanged PIN returns true without rewriting preferences.
                if (oldDevicePin != null && oldDevicePin.equals(devicePin)) {
                    return true;
                }
                try {
                    this.accounts.put(accountId, devicePin);
                } catch (JSONException e) {
                    DebugLog.logError(e.toString());
                    return false;
                }
                // Written with apply(), so this call returns before the write reaches disk.
                saveAccounts();
                return true;
            }
        }
        DebugLog.logVerbose("Maybe is no owner for the device.");
        return false;
    }

    @Deprecated
    public synchronized ArrayList<GateDevice> loadDeviceList(boolean reportError) {
        ArrayList<GateDevice> loadedData;
        loadedData = null;
        String preference_string = this.preferences.getString("DevList", null);
        // Returns null when nothing is stored, and also when parsing throws before loadedData is
        // assigned.
        if (preference_string == null) {
            return null;
        }
        try {
            loadedData = (ArrayList) new Gson().fromJson(preference_string, new TypeToken<ArrayList<GateDevice>>() {
            }.getType());
            if (loadedData != null) {
                Iterator<GateDevice> it = loadedData.iterator();
                while (it.hasNext()) {
                    GateDevice gd = it.next();
                    // Rebuilds the door control mode from the flat fields that saveDeviceList
                    // copies it into.
                    if (gd != null && (gd.getOrCreateProduct() instanceof RelaysTrigger)) {
                        RelayTriggerDevice gp = (RelaysTrigger) gd.getOrCreateProduct();
                        RelayTriggerDevice.DoorControlMode doorCtrlMode = RelayTriggerDevice.DoorControlModes.createMode(gd.getModeType(), gd.getDoor1Setting(), gd.getDoor2Setting(), gd.getDoor3Setting(), 0, 0);
                        // A combination that createMode cannot build leaves the product's mode
                        // unchanged.
                        if (doorCtrlMode == null) {
                            continue;
                        }
                        gp.setDoorControlMode(doorCtrlMode);
                    }
                }
            }
        } catch (Exception exc) {
            // Errors are swallowed; a failure inside the loop returns the partly processed list.
            if (reportError) {
                reportIssue(exc.toString());
            }
        }
        return loadedData;
    }

    public String getDevicePin(String accountId) {
        if (accountId == null) {
            return null;
        }
        if (this.accounts == null) {
            this.accounts = loadAccounts();
        }
        // getString throws for a missing key, so an unknown account yields null.
        try {
            return this.accounts.getString(accountId);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Cached after the first call. A stored object that fails to parse is replaced by the
     * defaults.
     */
    public final synchronized JSONObject loadAccounts() {
        if (this.accounts != null) {
            return this.accounts;
        }
        String jsonstr = this.preferences.getString("ACCOUNTS", null);
        if (jsonstr != null) {
            try {
                this.accounts = new JSONObject(jsonstr);
                // Replaces the legacy "0003" entry with the app entry
                if (this.accounts.has("0003")) {
                    this.accounts.remove("0003");
                    // Like the defaults below, this change stays in memory until saveAccounts
                    // writes it.
                    this.accounts.put("P9999999", "APP");
                }
            } catch (JSONException e) {
                DebugLog.logError(e.toString());
                this.accounts = null;
            }
        }
        if (this.accounts != null) {
            return this.accounts;
        }
        // Nothing stored yet: start with the built-in entries
        this.accounts = new JSONObject();
        try {
            this.accounts.put("P9999999", "APP");
            this.accounts.put("0001", "SYSTEM");
            this.accounts.put("-001", "Overcurrent");
            this.accounts.put("-002", "Photocell");
        } catch (JSONException e2) {
            DebugLog.logInvalidPrecondition();
        }
        return this.accounts;
    }

    public final synchronized void saveAccounts() {
        // Nothing is written before accounts has been loaded or set.
        if (this.accounts == null) {
            return;
        }
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        prefsEditor.putString("ACCOUNTS", this.accounts.toString());
        prefsEditor.apply();
    }

    /**
     * Saves the order of the device list's rows (device uid and door index), as the user left it.
     */
    public synchronized void saveDeviceList(List<? extends DeviceOrderItem> order) {
        ArrayList<DeviceOrderItem> rows = new ArrayList<>();
        for (DeviceOrderItem item : order) {
            rows.add(new DeviceOrderItem(item.getUid(), item.getDoorIndex()));
        }
        this.preferences.edit().putString("DevOrder", new Gson().toJson(rows)).apply();
    }

    /**
     * The saved order of the device list's rows; null when none was saved.
     */
    public List<DeviceOrderItem> getSavedDeviceList() {
        String json = this.preferences.getString("DevOrder", null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<DeviceOrderItem>>() {
        }.getType());
    }

    /**
     * The factory details kept for a device (its warranty code among them); null when the app
     * keeps none for it.
     */
    public DeviceDetails getDeviceDetails(String uid) {
        String json = uid == null ? null : this.preferences.getString("DeviceDetails_" + uid, null);
        return json == null ? null : new Gson().fromJson(json, DeviceDetails.class);
    }

    @Deprecated
    public synchronized void saveDeviceList(ArrayList<GateDevice> deviceList) {
        SharedPreferences.Editor prefsEditor = this.preferences.edit();
        // A null or empty list stores null under DevList, so loadDeviceList then returns null.
        if (deviceList != null && deviceList.size() > 0) {
            Iterator<GateDevice> it = deviceList.iterator();
            while (it.hasNext()) {
                GateDevice gd = it.next();
                if (gd != null) {
                    if (gd.getOrCreateProduct() instanceof RelaysTrigger) {
                        RelaysTrigger gp = (RelaysTrigger) gd.getOrCreateProduct();
                        RelayTriggerDevice.DoorControlMode mode = gp.getDoorControlMode();
                        // Copies the mode into flat fields so it survives JSON and can be rebuilt
                        // on load.
                        gd.setModeType(RelayTriggerDevice.DoorControlModes.getModeType(mode));
                        gd.setDoor1Setting(RelayTriggerDevice.DoorControlModes.getDoorSetting(mode));
                        gd.setDoor2Setting(RelayTriggerDevice.DoorControlModes.getDoorSetting2(mode));
                        gd.setDoor3Setting(RelayTriggerDevice.DoorControlModes.getDoorSetting3(mode));
                    }
                    // The missing PIN is only reported; the device is still saved.
                    if (gd.getConnection() != null && gd.getConnection().hasPin() && (gd.getPinCode() == null || gd.getPinCode().equals(""))) {
                        reportIssue("Invalid Pin, connection pin = " + gd.getConnection().getPinString());
                    }
                }
            }
            Gson gson = new Gson();
            prefsEditor.putString("DevList", gson.toJson(deviceList));
        } else {
            prefsEditor.putString("DevList", null);
        }
        // commit() writes synchronously; a failure is reported only when a non-empty list was
        // saved.
        if (!prefsEditor.commit() && deviceList != null && deviceList.size() > 0) {
            reportIssue("Cannot save to preference");
        }
    }
}
