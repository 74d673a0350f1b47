package unnamed;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * Feature switches. The app-wide ones come from the build's boolean resources.
 */
public class FeatureFlags2 {

    public static boolean flag(int resId) {
        return PKApplication.getAppContext().getResources().getBoolean(resId);
    }

    /**
     * Extra features: the UI demo pages, push registration and the doorbell options.
     */
    public static boolean isExtraEnabled() {
        return flag(R.bool.feature_extra_enabled);
    }

    /**
     * Whether the BiiBell doorbell can be added.
     */
    public static boolean isDoorbellSupported() {
        return flag(R.bool.feature_doorbell_supported);
    }

    public static boolean isDebugEnabled() {
        return flag(R.bool.feature_debug_enabled);
    }

    public static boolean isDemoEnabled() {
        return flag(R.bool.feature_demo_enabled);
    }

    public static boolean isOnlineAlarmEnabled() {
        return flag(R.bool.feature_online_alarm_enabled);
    }

    /**
     * The device's own status page and speaker: a device whose link is a camera or doorbell.
     */
    public static boolean hasCameraLink(Device device) {
        return device != null && device.getConnection() instanceof CameraControl;
    }

    /**
     * Advanced mode (balance and resume for doorbell pairs) is locked: nothing in the app unlocks
     * it, so the device page shows the "feature locked" prompt instead.
     */
    public static boolean isAdvancedMode() {
        return false;
    }

    /**
     * Guests (permission 0) may look at a device but not drive its link.
     */
    public static boolean isConnectionControlAllowed(Device device) {
        return device.getPermission() >= 1;
    }

    /**
     * Firmware upgrades are for the device's admin (permission 3).
     */
    public static boolean isUpgradeAllowed(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * Setting a device up for the account is for its admin.
     */
    public static boolean canAddToAccount(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * Linking an IP camera to the device is for its admin.
     */
    public static boolean isIpCamLinkEnabled(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * Binding wireless sensors is for the device's admin.
     */
    public static boolean isWirelessSensorSupported(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * Changing the device's PIN is for its admin.
     */
    public static boolean isPinChangeAllowed(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * Deleting the remotes learnt by the board and clearing its id are for the device's admin.
     */
    public static boolean isRemoteClearAllowed(Device device) {
        return device.getPermission() >= 3;
    }

    /**
     * A device of the account keeps its door settings in the cloud; a local-only one on the phone.
     */
    public static boolean requiresRemoteUpdate(Device device) {
        return !device.isLocalOnly();
    }

    /**
     * Parameters: the admin sets them all, a user the ones not marked for the next run, a guest
     * only reads them.
     */
    public static boolean isFullyEditable(Device device) {
        return device.getPermission() >= 3;
    }

    public static boolean isPartlyEditable(Device device) {
        return device.getPermission() >= 1 && device.getPermission() < 3;
    }

    public static boolean isReadOnly(Device device) {
        return device.getPermission() < 1;
    }
}
