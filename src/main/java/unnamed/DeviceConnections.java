package unnamed;

import tw.welvavo.PKApplication;

/**
 * The link to a device found by a LAN search, and which add-device page its type goes to.
 */
public class DeviceConnections {

    /**
     * The link of a device the app has already, else the one DeviceConnectionFactory builds for
     * the found type (also kept among DeviceChannelManager's found links, so the PIN page finds
     * the same link).
     */
    public static DeviceChannel getConnection(LanSearchInfo info) {
        if (info == null || info.getUid() == null) {
            return null;
        }
        GateDevice device = PKApplication.getDevice(info.getUid());
        if (device != null && device.getConnection() != null) {
            return device.getConnection();
        }
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        String type = info.getDeviceType().isEmpty() ? "IPCam" : info.getDeviceType();
        DeviceChannel link = DeviceConnectionFactory.getConnection(manager, manager, DeviceConfigStore.getInstance(), info.getUid(),
                type, null, null);
        if (link != null) {
            DeviceChannelManager.foundLinks.put(info.getUid(), link);
        }
        return link;
    }

    /**
     * Raltara doorbells, which are bound by their IP address (DeviceBindingFragment).
     */
    public static boolean isRdtType(String deviceType) {
        return "TCB1".equals(deviceType) || "DoorBell".equals(deviceType);
    }

    /**
     * The PK Wi-Fi modules of gates, relays and lights: always the PIN page.
     */
    public static boolean isLegacyType(String deviceType) {
        return "OURANOS".equals(deviceType) || "APHCAM".equals(deviceType);
    }
}
