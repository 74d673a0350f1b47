/*
 * Converts between the app's GateDevice and its row in the Room table device. fromDevice copies a
 * device's fields and stores each boolean flag as 1 or 0; toDevice rebuilds a GateDevice from a
 * row, making its product anew from the stored product name and reading any nonzero flag as true.
 * The columns manageStatus, deviceNotificationEnableState, needSyncBackendOperation and priority
 * are not set by fromDevice, so a row it builds holds 0 in each.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import tw.welvavo.product.ProductFactory;

/**
 * A device as the local device database keeps it (table device).
 */
@Entity(tableName = "device")
public class DeviceEntity {

    /**
     * Primary key: DeviceDao.findByUid looks rows up by it, and DeviceDao.insert replaces any row
     * with the same uid.
     */
    @PrimaryKey
    @NonNull
    public String uid = "";

    public String model;
    public String productName;
    public String deviceName;
    public String serialNo;
    public String pinCode;
    public int permission;
    public String country;
    public String latitude;
    public String longitude;
    public String ipcam;

    /**
     * The column keeps the name bindLedLightUID, so renaming the field does not change the stored
     * column.
     */
    @ColumnInfo(name = "bindLedLightUID")
    public String bindLedLightUid;

    public String deviceInfo;
    public int manageStatus;
    public int isNeededSyncDevAdd;
    public int deviceNotificationEnableState;
    public int needSyncBackendOperation;
    /**
     * DeviceDao.getAll sorts rows by this value, lowest first.
     */
    public int priority;
    public int isSharedDevice;
    public int isSetupGateExtFinished;
    public int isSetupDoorBellExtFinished;

    public String getUid() {
        return uid;
    }

    /**
     * Null for a device without uid or product.
     */
    public static DeviceEntity fromDevice(GateDevice device) {
        // A row without a product name could not be turned back into a device, because toDevice
        // makes the product from that name.
        if (device == null || device.getUid() == null || device.getProductName() == null) {
            return null;
        }
        DeviceEntity entity = new DeviceEntity();
        entity.uid = device.getUid();
        entity.model = device.getModel();
        entity.productName = device.getProductName();
        entity.deviceName = device.deviceName;
        entity.serialNo = device.getSerialNo();
        entity.pinCode = device.getPinCode();
        entity.permission = device.getPermission();
        entity.country = device.country;
        entity.latitude = device.getLatitude();
        entity.longitude = device.getLongitude();
        entity.ipcam = device.ipcamUid;
        entity.bindLedLightUid = device.bindLedLightUid;
        entity.deviceInfo = device.getDeviceInfo();
        // Stored as 1 while the device is local only, and read back into localOnly by toDevice.
        entity.isNeededSyncDevAdd = device.isLocalOnly() ? 1 : 0;
        entity.isSharedDevice = device.isShared() ? 1 : 0;
        entity.isSetupGateExtFinished = device.isGateSetup() ? 1 : 0;
        entity.isSetupDoorBellExtFinished = device.isDoorBellSetup() ? 1 : 0;
        return entity;
    }

    /**
     * Null when the stored product is not one the app knows.
     */
    public static GateDevice toDevice(DeviceEntity entity) {
        // A new product object is made from the stored name, so product state held in memory is
        // not restored from the row.
        EventHandler product = ProductFactory.createPkProduct(entity.productName);
        if (product == null) {
            return null;
        }
        // A row without a model is rebuilt as "OURANOS", which DeviceDisplayItem.getIconSet shows
        // with the gate icon.
        GateDevice device = new GateDevice(entity.model == null ? "OURANOS" : entity.model, entity.serialNo, product, entity.uid,
                entity.pinCode, entity.permission, entity.country, entity.deviceName, entity.latitude, entity.longitude);
        device.ipcamUid = entity.ipcam;
        device.bindLedLightUid = entity.bindLedLightUid;
        device.deviceInfo = entity.deviceInfo;
        device.localOnly = entity.isNeededSyncDevAdd != 0;
        device.setShared(entity.isSharedDevice != 0);
        device.setGateSetup(entity.isSetupGateExtFinished != 0);
        device.setDoorBellSetup(entity.isSetupDoorBellExtFinished != 0);
        return device;
    }
}
