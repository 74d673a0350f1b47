package tw.welvavo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import tw.selvitro.model.backend.ResponseGetDeviceGroup;
import tw.selvitro.model.backend.ResponseSharedGroupInfoGet;
import tw.welvavo.model.database.PreferenceDeviceDatabase;

import unnamed.AppSettings;
import unnamed.BackendApi;
import unnamed.DebugLog;
import unnamed.Device;
import unnamed.DeviceConfigStore;
import unnamed.DeviceRequestHelper;
import unnamed.GateDevice;
import unnamed.NetworkUtils;
import unnamed.UserAccount;

/**
 * The application (named in the manifest) and the app-wide state: the device list, the links,
 * the login state and the shared-group caches.
 */
public class PKApplication extends Application {

    // Status messages a gate reports; the device page re-reads the status on each of them.
    public static final String MSG_SWITCH_SUCCESS = "SWITCH SUCCESS";
    public static final String MSG_SWITCH_RESPONSE = "SWITCH RESPONSE";
    public static final String MSG_SWITCHING = "SWITCHING";
    public static final String MSG_GATE_OPENED = "GATE OPENED";
    public static final String MSG_GATE_CLOSED = "GATE CLOSED";
    public static final String MSG_GATE_STOPPED = "GATE STOPPED";
    public static final String MSG_GATE_HALF_OPENED = "GATE HALF OPENED";
    public static final String MSG_GATE_PED_OPENED = "GATE PED OPENED";
    public static final String MSG_GATE_OPENING = "GATE OPENING";
    public static final String MSG_GATE_CLOSING = "GATE CLOSING";
    public static final String MSG_GATE_OBSTRUCTED = "GATE OBSTRUCTED";
    public static final String MSG_GATE_ERROR = "GATE ERROR";
    public static final String MSG_GATE_LOCKED = "GATE LOCKED";
    public static final String MSG_GATE_UNLOCKED = "GATE UNLOCKED";
    public static final String MSG_LIGHT_ON = "LIGHT ON";
    public static final String MSG_LIGHT_OFF = "LIGHT OFF";
    public static final String MSG_LIGHT_FULL_ON = "LIGHT FULL ON";

    // Keys of a device's notification settings.
    public static final String NOTIFY_GATE_OPEN = "gate_open";
    public static final String NOTIFY_GATE_CLOSE = "gate_close";
    public static final String NOTIFY_GATE_STOP = "gate_stop";
    public static final String NOTIFY_GATE_PED_OPEN = "gate_ped_open";
    public static final String NOTIFY_DOOR_BELL = "door_bell";
    public static final String NOTIFY_OBSTACLE = "obstacle";
    public static final String NOTIFY_MOTION = "motion";
    public static final String NOTIFY_SOUND = "sound";
    public static final String NOTIFY_TAMPER = "tamper";
    public static final String NOTIFY_LOW_BATTERY = "low_battery";
    public static final String NOTIFY_POWER_LOSS = "power_loss";
    public static final String NOTIFY_OVER_CURRENT = "over_current";
    public static final String NOTIFY_LIMIT_REACHED = "limit_reached";
    public static final String NOTIFY_LEARN_RESULT = "learn_result";
    public static final String NOTIFY_EXT_PIN = "ext_pin";
    public static final String NOTIFY_EXT_AUTO = "ext_auto";
    public static final String NOTIFY_SENSOR_ALARM = "sensor_alarm";
    public static final String NOTIFY_RELAY = "relay";
    public static final String NOTIFY_FIRMWARE_UPDATE = "firmware_update";

    // Push messages (upper case, as DeviceNotifier compares them).
    public static final String DOOR1_OPENED = "DOOR1 OPENED";
    public static final String DOOR1_CLOSED = "DOOR1 CLOSED";
    public static final String DOOR2_OPENED = "DOOR2 OPENED";
    public static final String DOOR2_CLOSED = "DOOR2 CLOSED";
    public static final String DOOR3_OPENED = "DOOR3 OPENED";
    public static final String DOOR3_CLOSED = "DOOR3 CLOSED";
    public static final String MESSAGE_CALLING = "CALLING";
    public static final String MESSAGE_CALL_ENDED = "CALL ENDED";
    /** A doorbell's ring report; a push holding it is shown as a call. */
    public static final String REPLACED_MESSAGE = "RING";
    public static final String REPLACEMENT_MESSAGE = MESSAGE_CALLING;
    /** The device type whose pushes are calls (sound on, the "Normal" channel). */
    public static final String CALL_SETTING = "DOOR_BELL";

    /**
     * The text of a push: the message as src (who did it, or the device's name) caused it; null for
     * a message the app has no text for.
     */
    public static String getMessageTranslate(String src, Device device, String message) {
        Integer text = PUSH_TEXTS.get(message.trim());
        return text == null ? null : getAppContext().getString(text, src);
    }

    static final Map<String, Integer> PUSH_TEXTS = new HashMap<>();

    static {
        PUSH_TEXTS.put(MSG_GATE_OPENED, R.string.push_gate_opened);
        PUSH_TEXTS.put(MSG_GATE_CLOSED, R.string.push_gate_closed);
        PUSH_TEXTS.put(MSG_GATE_STOPPED, R.string.push_gate_stopped);
        PUSH_TEXTS.put(MSG_GATE_PED_OPENED, R.string.push_gate_ped_opened);
        PUSH_TEXTS.put(MSG_GATE_OBSTRUCTED, R.string.push_gate_obstructed);
        PUSH_TEXTS.put(DOOR1_OPENED, R.string.push_door1_opened);
        PUSH_TEXTS.put(DOOR1_CLOSED, R.string.push_door1_closed);
        PUSH_TEXTS.put(DOOR2_OPENED, R.string.push_door2_opened);
        PUSH_TEXTS.put(DOOR2_CLOSED, R.string.push_door2_closed);
        PUSH_TEXTS.put(DOOR3_OPENED, R.string.push_door3_opened);
        PUSH_TEXTS.put(DOOR3_CLOSED, R.string.push_door3_closed);
        PUSH_TEXTS.put(MESSAGE_CALLING, R.string.push_calling);
        PUSH_TEXTS.put(MESSAGE_CALL_ENDED, R.string.push_call_ended);
    }

    /**
     * Posted sticky by reconnectAll, so an open device page restarts its sessions.
     */
    public static class RestartEvent {
        public RestartEvent() {
        }
    }

    /**
     * The kinds of link (1 LAN, 2 cloud) the app may use to reach its devices.
     */
    public static class LinkManager {
        public final Set<Integer> enabledLinks = new HashSet<>();

        public synchronized void enableLink(int type) {
            enabledLinks.add(type);
        }

        public synchronized boolean isLinkEnabled(int type) {
            return enabledLinks.contains(type);
        }
    }

    /**
     * The cloud requests of a device-list sync still waiting for their answers, by device uid
     * (by group id for the group requests). A sync is complete when all are empty.
     */
    public static class RequestQueues {
        public final HashMap<String, String> infoRequests = new HashMap<>();
        public final HashMap<String, String> userRequests = new HashMap<>();
        public final HashMap<String, String> shareRequests = new HashMap<>();
        public final HashMap<String, String> relayRequests = new HashMap<>();
        public final HashMap<String, String> pendingUserRequests = new HashMap<>();
        public final HashMap<String, String> pendingShareRequests = new HashMap<>();
        public final HashMap<Integer, String> pendingIdRequests = new HashMap<>();

        public HashMap<String, String> getInfoRequests() {
            return infoRequests;
        }

        public HashMap<String, String> getUserRequests() {
            return userRequests;
        }

        public HashMap<String, String> getShareRequests() {
            return shareRequests;
        }

        public HashMap<String, String> getRelayRequests() {
            return relayRequests;
        }

        public HashMap<String, String> getPendingUserRequests() {
            return pendingUserRequests;
        }

        public HashMap<String, String> getPendingShareRequests() {
            return pendingShareRequests;
        }

        public HashMap<Integer, String> getPendingIdRequests() {
            return pendingIdRequests;
        }

        public void addInfoRequest(String uid) {
            infoRequests.put(uid, uid);
        }

        public void addUserRequest(String uid) {
            userRequests.put(uid, uid);
        }

        public void addRelayRequest(String uid) {
            relayRequests.put(uid, uid);
        }

        public void addShareRequest(String uid, String hash) {
            shareRequests.put(uid, hash);
        }

        public void addPendingUserRequest(String uid) {
            pendingUserRequests.put(uid, uid);
        }

        public void addPendingShareRequest(String uid, String hash) {
            pendingShareRequests.put(uid, hash);
        }
    }

    public static final RequestQueues requestQueues = new RequestQueues();

    /**
     * False while a device-list sync with the cloud is due.
     */
    public static boolean synced = false;

    public static PKApplication instance = null;

    public static final ArrayList<GateDevice> devices = new ArrayList<>();

    public static final LinkManager linkManager = new LinkManager();

    public static boolean loggedIn = false;

    public static boolean apiAvailable = false;

    /**
     * Set once the device list came from the cloud in this run.
     */
    public static boolean devicesLoaded = false;

    /**
     * The phone's last known position, as the location service reports it.
     */
    public static Location lastLocation = null;

    public boolean promptDisabled = false;

    /**
     * Device uid to its groups, keyed by group id.
     */
    public final Map<String, Map<String, ResponseGetDeviceGroup>> deviceGroups = new HashMap<>();

    /**
     * Shared group id to the group's details.
     */
    public final Map<Integer, ResponseSharedGroupInfoGet> sharedGroupInfoMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The login screen's Facebook sign-in needs the SDK set up (app id from the manifest);
        // its auto init stays off, so nothing is fetched at start.
        FacebookSdk.sdkInitialize(this);
        AppSettings.load();
        // The login state and the device list survive a restart in the preferences; the store
        // and the local device database are made anew for this application's context.
        DeviceConfigStore.reset();
        PreferenceDeviceDatabase.instance = null;
        loggedIn = DeviceConfigStore.getInstance().isLoggedIn();
        synchronized (devices) {
            devices.clear();
        }
        loadDevices();
    }

    public static PKApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public BackendApi backendApi;

    /**
     * The client of the app's cloud, made on first use from the cloud_base_url setting.
     */
    public static synchronized BackendApi getBackendApi() {
        if (instance.backendApi == null) {
            instance.backendApi = new BackendApi();
        }
        return instance.backendApi;
    }

    /**
     * Fills the device list from the preferences, once.
     */
    public static synchronized void loadDevices() {
        synchronized (devices) {
            if (!devices.isEmpty()) {
                return;
            }
            List<GateDevice> saved = DeviceConfigStore.getInstance().loadDeviceList(false);
            if (saved != null) {
                for (GateDevice device : saved) {
                    if (device != null) {
                        devices.add(device);
                    }
                }
            }
        }
    }

    public static ArrayList<GateDevice> getDevices() {
        return devices;
    }

    public static GateDevice getDevice(String uid) {
        if (uid == null) {
            return null;
        }
        synchronized (devices) {
            for (GateDevice device : devices) {
                if (uid.equals(device.getUid())) {
                    return device;
                }
            }
        }
        return null;
    }

    public static GateDevice findDevice(String uid) {
        return getDevice(uid);
    }

    /**
     * The link of the device with this uid, typed as the caller needs it; null for an unknown uid.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConnection(String uid) {
        GateDevice device = getDevice(uid);
        if (device == null) {
            return null;
        }
        return (T) device.getConnection();
    }

    /**
     * Adds the device if the list lacks its uid, then writes the list to the preferences.
     */
    public void saveDevice(GateDevice device) {
        synchronized (devices) {
            if (getDevice(device.getUid()) == null) {
                devices.add(device);
            }
            DeviceConfigStore.getInstance().saveDeviceList(devices);
        }
    }

    /**
     * Keeps the PIN of the device with this uid (a shared device's PIN comes from the cloud) and
     * saves the list; an unknown uid is ignored.
     */
    public static void storeDevicePin(String uid, String pin) {
        GateDevice device = getDevice(uid);
        if (device == null) {
            return;
        }
        device.setPinCode(pin);
        instance.saveDevice(device);
    }

    /**
     * Logs what happened to a device, with its uid, among the reported issues.
     */
    public static void logDeviceEvent(String uid, String message) {
        DeviceConfigStore.getInstance().reportIssue("[" + uid + "] " + message);
    }

    /**
     * Adds the device to the list (a device of the same uid is replaced) and saves the list.
     */
    public static void addDevice(GateDevice device) {
        synchronized (devices) {
            GateDevice old = getDevice(device.getUid());
            if (old != null) {
                devices.remove(old);
            }
            devices.add(device);
            DeviceConfigStore.getInstance().saveDeviceList(devices);
        }
    }

    public static void removeDevice(GateDevice device) {
        synchronized (devices) {
            devices.remove(device);
            DeviceConfigStore.getInstance().saveDeviceList(devices);
        }
    }

    /**
     * Deletes the device the user removed from the list: its link closes, it leaves the list, and
     * the cloud is told to forget it for this account (unless the account or the device is only
     * on this phone).
     */
    public static void deleteDevice(GateDevice device) {
        if (device.getConnection() != null) {
            device.getConnection().disconnect();
        }
        removeDevice(device);
        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        if (!device.isLocalOnly() && account != null && account.getId() != null && account.getId() != 0) {
            DeviceRequestHelper.deleteDevice(device.getUid(), null);
        }
    }

    /**
     * With copy set, a copy of the list that stays as it is while the list itself is rebuilt.
     */
    public ArrayList<GateDevice> mergeDevices(ArrayList<GateDevice> list, boolean copy) {
        if (!copy || list == null) {
            return list;
        }
        synchronized (devices) {
            return new ArrayList<>(list);
        }
    }

    public static RequestQueues getRequestQueues() {
        return requestQueues;
    }

    /**
     * The store that keeps the device list on the phone and tells about the network.
     */
    public static DeviceConfigStore getSyncManager() {
        return DeviceConfigStore.getInstance();
    }

    public static void setSynced(boolean state) {
        synced = state;
    }

    public static void setDevicesLoaded(boolean loaded) {
        devicesLoaded = loaded;
    }

    /**
     * Writes the rebuilt device list to the preferences.
     */
    public void refreshDevices() {
        synchronized (devices) {
            DeviceConfigStore.getInstance().saveDeviceList(devices);
        }
    }

    public Map<String, Map<String, ResponseGetDeviceGroup>> getDeviceGroups() {
        return deviceGroups;
    }

    public Map<Integer, ResponseSharedGroupInfoGet> getSharedGroupInfoMap() {
        return sharedGroupInfoMap;
    }

    public static NetworkUtils getConnectivity() {
        return NetworkUtils.getInstance(getAppContext());
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    /**
     * The phone's country and last known position, as stored with a device record.
     */
    public static Device.SettingsSnapshot getSettingsSnapshot() {
        String country = Locale.getDefault().getCountry();
        Location location = lastLocation;
        if (location == null) {
            return new Device.SettingsSnapshot(country, null, null);
        }
        return new Device.SettingsSnapshot(country, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    public static LinkManager getLinkManager() {
        return linkManager;
    }

    public static void setLoginState(boolean state) {
        loggedIn = state;
        DeviceConfigStore.getInstance().setLoggedIn(state);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isPromptDisabled() {
        return promptDisabled;
    }

    public static void setApiAvailable(boolean available) {
        apiAvailable = available;
    }

    /**
     * Restarts every link; if one was restarted, RestartEvent makes the open device page start its
     * sessions again.
     */
    public static void reconnectAll() {
        boolean restarted = false;
        synchronized (devices) {
            for (GateDevice device : devices) {
                if (device.getConnection() != null && device.requestReconnect()) {
                    restarted = true;
                }
            }
        }
        // Only a link that was really restarted concerns the device page.
        if (restarted) {
            EventBus.getDefault().postSticky(new RestartEvent());
        }
    }

    public static void disconnectAll() {
        synchronized (devices) {
            for (GateDevice device : devices) {
                if (device.getConnection() != null) {
                    device.getConnection().disconnect();
                }
            }
        }
    }

    /**
     * Saves the device list and lets the in-memory copy go; the next screen reloads it.
     */
    public static void releaseResources() {
        synchronized (devices) {
            DeviceConfigStore.getInstance().saveDeviceList(devices);
            devices.clear();
        }
        instance.deviceGroups.clear();
        instance.sharedGroupInfoMap.clear();
    }

    /**
     * Ends the session: links closed, account and device list forgotten.
     */
    public static void logout() {
        disconnectAll();
        setLoginState(false);
        synchronized (devices) {
            devices.clear();
        }
        instance.deviceGroups.clear();
        instance.sharedGroupInfoMap.clear();
        DeviceConfigStore.getInstance().clearAccount();
        DebugLog.info("logout");
    }

    /**
     * Turns the view off for the given time, so a quick second tap does nothing.
     */
    public static void debounceClick(View view, int millis) {
        view.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> view.setEnabled(true), millis);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim();
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError(e.toString());
            return null;
        }
    }
}
