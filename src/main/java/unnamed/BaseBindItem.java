package unnamed;

/**
 * A row of the linked-devices page: the device it stands for (a candidate, or the host itself
 * for the fixed rows), its key and the host's door (product index) it links to.
 */
public abstract class BaseBindItem {

    public final String uid;
    public final GateDevice device;
    public final String key;
    public final int productIndex;

    public BaseBindItem(String uid, GateDevice device, String key, int productIndex) {
        this.uid = uid;
        this.device = device;
        this.key = key;
        this.productIndex = productIndex;
    }

    /**
     * The key of a device's row: its model and the index it is linked under, for example
     * "IPCam_1"; null for a device without a model.
     */
    public static String createKey(GateDevice device, int productIndex) {
        if (device == null || device.getModel() == null) {
            return null;
        }
        return device.getModel() + "_" + productIndex;
    }

    public String getUid() {
        return uid;
    }

    public GateDevice getDevice() {
        return device;
    }

    public String getKey() {
        return key;
    }

    public int getProductIndex() {
        return productIndex;
    }

    public IconResources.Pair getIconResources() {
        return IconResources.forKey(key);
    }
}
