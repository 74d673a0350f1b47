package unnamed;

/**
 * Finds the kind of a device for the pages that picture it.
 */
public class DeviceTypeResolver {

    /**
     * The family key of the device's product (e.g. "SLIDING_GATE"); null for a device whose
     * product the app does not know.
     */
    public static String getDeviceModel(GateDevice device) {
        if (device == null || device.getOrCreateProduct() == null) {
            return null;
        }
        return device.getOrCreateProduct().getTypeName();
    }

    /**
     * The catalog's entry for the family key; for a key it does not list, the given fallback, or
     * its generic entry when the fallback is null.
     */
    public static DeviceTypeCatalog.DeviceTypeInfo getDeviceTypeInfo(String deviceModel, DeviceTypeCatalog.DeviceTypeInfo fallback) {
        DeviceTypeCatalog.DeviceTypeInfo info = DeviceTypeCatalog.find(deviceModel);
        if (info != null) {
            return info;
        }
        return fallback != null ? fallback : DeviceTypeCatalog.GENERIC;
    }
}
