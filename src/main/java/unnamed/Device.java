package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import tw.selvitro.model.backend.ResponseSharedDeviceControllableGet;

/**
 * A device the user keeps in the app, as saved on the phone and synced with the backend. Its
 * link to the device is not saved; while bound, the device listens to that link.
 */
public class Device implements ConnectionListener2 {

    @SerializedName("uid")
    public String uid;

    @SerializedName("productName")
    public String productName;

    /**
     * 0 = shared guest, 1 = user, 3 = admin (owner).
     */
    @SerializedName("permission")
    public int permission;

    @SerializedName("country")
    public String country;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("deleted")
    public boolean deleted;

    @SerializedName("usage")
    public Integer usage;

    @SerializedName("maxUsage")
    public Integer maxUsage;

    @SerializedName("awsIotEndpoint")
    public String awsIotEndpoint;

    @SerializedName("btAddress")
    public String btAddress;

    @SerializedName("productType")
    public String productType;

    @SerializedName("adminUser")
    public String adminUser;

    @SerializedName("originalAdminUser")
    public String originalAdminUser;

    @SerializedName("switchOwnerInfo")
    public String switchOwnerInfo;

    @SerializedName("switchOwnerIdentity")
    public String switchOwnerIdentity;

    @SerializedName("switchOwnerDate")
    public String switchOwnerDate;

    @SerializedName("switchOwnerRequester")
    public String switchOwnerRequester;

    /**
     * Shared with this user by another account (not owned).
     */
    @SerializedName("shared")
    public boolean shared;

    /**
     * How long and with what authority a shared device may be controlled; null when not shared
     * or not known.
     */
    @SerializedName("sharedUuidMapItem")
    public ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem sharedUuidMapItem;

    @SerializedName("groupModel")
    public Integer groupModel;

    /**
     * Added on this phone only, not known to the backend.
     */
    @SerializedName("localOnly")
    public boolean localOnly;

    /**
     * Push registration flags of the device (see UserTokenChecker).
     */
    @SerializedName("settings")
    public int settings;

    @SerializedName("fcmToken")
    public String fcmToken;

    @SerializedName("jpushToken")
    public String jpushToken;

    /**
     * The relay (door) settings must be fetched from the backend again.
     */
    @SerializedName("triggerDirty")
    public boolean triggerDirty;

    /**
     * The list of the device's users must be fetched from the backend again.
     */
    @SerializedName("userDirty")
    public boolean userDirty;

    /**
     * Set while the device does not answer, for example while it is restored to factory
     * settings.
     */
    public transient boolean offline;

    public transient boolean restoring;

    /**
     * Where an ownership switch of the device stands ("/requesting", "/wait_for_change_pin"), or
     * "" when none runs.
     */
    public transient String statusPath;

    public transient DeviceChannel connection;

    /**
     * Where the phone was when the device was added: country code and position.
     */
    public static class SettingsSnapshot {
        public final String country;
        public final String latitude;
        public final String longitude;

        public SettingsSnapshot(String country, String latitude, String longitude) {
            this.country = country;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getCountry() {
            return country;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getProductName() {
        return productName;
    }

    public DeviceChannel getConnection() {
        return connection;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Bit 0 (1): the device was deleted and stays only until the backend knows it.
     */
    public int getFlags() {
        return deleted ? 1 : 0;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setSettingsSnapshot(SettingsSnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        this.country = snapshot.getCountry();
        this.latitude = snapshot.getLatitude();
        this.longitude = snapshot.getLongitude();
    }

    public String getProductType() {
        return productType;
    }

    public Integer getUsage() {
        return usage;
    }

    public Integer getMaxUsage() {
        return maxUsage;
    }

    /**
     * How many accounts use the device now (the backend's usage); 0 when not known.
     */
    public int getSharedCount() {
        return usage == null ? 0 : usage;
    }

    /**
     * How many accounts may use the device (the backend's max_usage); with no limit known, no
     * limit is applied.
     */
    public int getMaxShareCount() {
        return maxUsage == null ? Integer.MAX_VALUE : maxUsage;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem getSharedUuidMapItem() {
        return sharedUuidMapItem;
    }

    /**
     * Takes the controllable time of a shared device; its authority becomes the permission, and
     * an item that is missing or not understood leaves no permission.
     */
    public void setSharedUuidMapItem(ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem item) {
        this.sharedUuidMapItem = item;
        this.permission = item != null && item.isValidFormat() && item.getAuthority() != null ? item.getAuthority() : 0;
    }

    public void clearSharedState() {
        this.sharedUuidMapItem = null;
    }

    /**
     * A shared device whose controllable time has run out: past its expiry date (share mode 1) or
     * with no minutes left (share mode 2).
     */
    public boolean isExpired() {
        ResponseSharedDeviceControllableGet.SharedDeviceUuidMapItem item = sharedUuidMapItem;
        if (!shared || item == null || !item.isValidFormat() || item.getShareMode() == null) {
            return false;
        }
        if (item.getShareMode() == 1) {
            Date expiry = item.exportExpiryTime(TimeZone.getDefault());
            return expiry != null && expiry.before(new Date());
        }
        if (item.getShareMode() == 2) {
            return item.getRemainingControllableMin() != null && item.getRemainingControllableMin() <= 0;
        }
        return false;
    }

    /**
     * Takes the ownership-switch state from the switch-owner info the backend gave.
     */
    public void requestStatusUpdate() {
        this.statusPath = switchOwnerInfo == null ? "" : switchOwnerInfo.trim();
    }

    public String getStatusPath() {
        return statusPath == null ? "" : statusPath;
    }

    public void setGroupModel(Integer groupModel) {
        this.groupModel = groupModel;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public int getSettings() {
        return settings;
    }

    public void setSettings(int settings) {
        this.settings = settings;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setJpushToken(String jpushToken) {
        this.jpushToken = jpushToken;
    }

    public boolean isOnline() {
        return !offline;
    }

    public void setOnline(boolean online) {
        this.offline = !online;
    }

    public boolean isRestoring() {
        return restoring;
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUsage(Integer usage) {
        this.usage = usage;
    }

    public void setMaxUsage(Integer maxUsage) {
        this.maxUsage = maxUsage;
    }

    public void setAwsIotEndpoint(String awsIotEndpoint) {
        this.awsIotEndpoint = awsIotEndpoint;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    public void setOriginalAdminUser(String originalAdminUser) {
        this.originalAdminUser = originalAdminUser;
    }

    public void setSwitchOwnerInfo(String switchOwnerInfo) {
        this.switchOwnerInfo = switchOwnerInfo;
    }

    public void setSwitchOwnerIdentity(String switchOwnerIdentity) {
        this.switchOwnerIdentity = switchOwnerIdentity;
    }

    public void setSwitchOwnerDate(String switchOwnerDate) {
        this.switchOwnerDate = switchOwnerDate;
    }

    public void setSwitchOwnerRequester(String switchOwnerRequester) {
        this.switchOwnerRequester = switchOwnerRequester;
    }

    /**
     * A relay product came without its door settings: they are to be fetched from the backend
     * with the next sync of relay settings.
     */
    public void initDoorControlMode() {
        this.triggerDirty = true;
    }

    public boolean isTriggerDirty() {
        return triggerDirty;
    }

    public void markTriggerSynced() {
        this.triggerDirty = false;
    }

    /**
     * Drops the kept list of the device's users, so the next sync fetches it again.
     */
    public void clearUserCache() {
        this.userDirty = true;
    }

    public boolean isUserDirty() {
        return userDirty;
    }

    /**
     * The device's users were just fetched; what was kept of them is replaced.
     */
    public void clearDeviceUsers() {
        this.userDirty = false;
    }

    /**
     * A reply of the device's controller board arrived on the bound link.
     */
    @Override
    public void onResponse(String response) {
    }

    /**
     * A command went out on the bound link.
     */
    @Override
    public void onCommandSent(String command) {
    }

    /**
     * Applies what a share allows to a shared device: once its controllable time has run out it
     * may no longer be controlled (no permission). With notify set, its row in the list is redrawn.
     */
    public static void applyDeviceSettings(Device device, boolean notify) {
        if (device.isExpired()) {
            device.setPermission(0);
        }
        if (notify) {
            EventBus.getDefault().post(new DeviceInfoUpdatedEvent(device.getUid()));
        }
    }

    /**
     * Gives each listed device without a link the link its kind of device uses (given its product
     * and keyed with its stored PIN or password) and has the links that are not up checked (DeviceConnectionFactory);
     * with full set, as after a change of network, every link of the list is checked.
     */
    public static void refreshConnections(List<Device> devices, boolean full) {
        List<DeviceChannel> links = new ArrayList<>();
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        for (Device device : devices) {
            if (!(device instanceof GateDevice)) {
                continue;
            }
            GateDevice gate = (GateDevice) device;
            if (gate.getConnection() == null) {
                // A device the cloud lists with an AWS IoT endpoint is a WBT01 (MQTT); one with only
                // a Bluetooth address (kept as "aabbccddeeff") is reached over Bluetooth LE there.
                String type = gate.awsIotEndpoint != null ? "WBT01" : gate.btAddress != null ? "BLE" : gate.getModel();
                String endpoint = gate.awsIotEndpoint != null || gate.btAddress == null ? gate.awsIotEndpoint
                        : gate.btAddress.replace(":", "").toUpperCase(Locale.ROOT).replaceAll("(..)(?!$)", "$1:");
                DeviceChannel link = DeviceConnectionFactory.getConnection(manager, manager, DeviceConfigStore.getInstance(),
                        gate.getUid(), type, gate.getProductName(), endpoint);
                if (link == null) {
                    continue;
                }
                link.onEvent(gate.getOrCreateProduct());
                if (gate.getPinCode() != null && !gate.getPinCode().isEmpty()) {
                    link.updatePin(gate.getPinCode().getBytes());
                }
                gate.bindConnection(link);
            }
            DeviceChannel link = gate.getConnection();
            if (full || (link.getConnectionStatus() != 1001 && link.getConnectionStatus() != 1002)) {
                links.add(link);
            }
        }
        if (!links.isEmpty()) {
            manager.initialize();
            DeviceConnectionFactory.flushConnections(links);
        }
    }
}
