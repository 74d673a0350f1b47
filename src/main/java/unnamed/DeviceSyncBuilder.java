package unnamed;

import com.cydara.entity.DeviceSync;

/**
 * Turns the fields of a device record into the record the doorbell service stores.
 */
public class DeviceSyncBuilder {

    /**
     * The record is the device id, its password as the secret key, the name as the remark, the
     * type as the permission bits and the time stamp as the modify time. A record without a user
     * id of its own is owned by userId.
     */
    public static DeviceSync build(RequestParams params, String userId) {
        DeviceSync sync = new DeviceSync();
        sync.setDeviceID(params.deviceId);
        sync.setSecretKey(params.password);
        sync.setRemarkName(params.name);
        sync.setPermission(String.valueOf(params.type));
        sync.setModifyTime(params.timestamp);
        sync.setDeviceInfoVersion("0");
        sync.setGroupID(params.userId != null ? params.userId : userId);
        return sync;
    }
}
