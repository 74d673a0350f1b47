package unnamed;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.R;

/**
 * The kinds of device the app shows, each with its picture, keyed by the family key a product
 * reports (ProductModel.getTypeName, e.g. "SWING_GATE" or "EyeOpenCam-Indoor_IPCAM").
 */
public class DeviceTypeCatalog {

    public static class DeviceTypeInfo {
        public final String typeKey;
        public final int imageResource;

        public DeviceTypeInfo(String typeKey, int imageResource) {
            this.typeKey = typeKey;
            this.imageResource = imageResource;
        }

        public int getImageResource() {
            return imageResource;
        }
    }

    /**
     * A device of a kind the catalog does not list is shown as a gate.
     */
    public static final DeviceTypeInfo GENERIC = new DeviceTypeInfo("", R.drawable.ic_device_gate);

    /**
     * Matched in this order by the key's text, as the app's notifications pick their icon.
     */
    public static final List<DeviceTypeInfo> TYPES = new ArrayList<>();

    static {
        TYPES.add(new DeviceTypeInfo("SWING_GATE", R.drawable.ic_swing_gate));
        TYPES.add(new DeviceTypeInfo("SLIDING_GATE", R.drawable.ic_slide_gate));
        TYPES.add(new DeviceTypeInfo("GARAGE_GATE", R.drawable.ic_overhead_gate));
        TYPES.add(new DeviceTypeInfo("RELAYS_TRIGGER", R.drawable.ic_product_relay));
        TYPES.add(new DeviceTypeInfo("LED_LIGHT", R.drawable.ic_product_light));
        TYPES.add(new DeviceTypeInfo("DOOR_BELL", R.drawable.ic_product_doorbell));
        TYPES.add(new DeviceTypeInfo("IPCAM", R.drawable.ic_device_camera));
    }

    /**
     * The entry whose key the given family key holds; null when none does.
     */
    public static DeviceTypeInfo find(String typeKey) {
        if (typeKey == null) {
            return null;
        }
        for (DeviceTypeInfo info : TYPES) {
            if (typeKey.contains(info.typeKey)) {
                return info;
            }
        }
        return null;
    }
}
