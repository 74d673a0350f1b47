package unnamed;

import tw.welvavo.PKApplication;

/**
 * Keeps a device added on this phone until the cloud holds it.
 */
public class LocalDeviceStore {

    /**
     * The record made for the link of this uid (the listed device, or the one DeviceRegistrar
     * bound to the link the LAN search found) is marked local-only, listed and written to the local
     * device database, so the next device list sync pushes it to the cloud.
     */
    public static void save(String uid, String deviceName) {
        GateDevice device = PKApplication.getDevice(uid);
        if (device == null) {
            DeviceChannel link = DeviceChannelManager.getDeviceChannel(uid, deviceName);
            if (link == null || !(link.getListener() instanceof GateDevice)) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            device = (GateDevice) link.getListener();
        }
        device.localOnly = true;
        PKApplication.getInstance().saveDevice(device);
        LocalSyncHelper.registerLocalDevice(device);
    }
}
