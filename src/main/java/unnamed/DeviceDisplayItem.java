package unnamed;

import tw.welvavo.R;
import tw.welvavo.product.accessories.RelaysTrigger;

/**
 * One row of the device list: a device, and for a relay controller one of its doors.
 */
public class DeviceDisplayItem extends DeviceOrderItem {

    /**
     * The row's icon while the device's link is up (primary) and while it is not (secondary).
     */
    public static class IconSet {
        public final int primaryIcon;
        public final int secondaryIcon;

        public IconSet(int primaryIcon, int secondaryIcon) {
            this.primaryIcon = primaryIcon;
            this.secondaryIcon = secondaryIcon;
        }

        public int getPrimaryIcon() {
            return primaryIcon;
        }

        public int getSecondaryIcon() {
            return secondaryIcon;
        }
    }

    public final GateDevice device;
    public final String itemUid;

    public DeviceDisplayItem(String uid, GateDevice device, String itemUid, int doorIndex) {
        super(uid, doorIndex);
        this.device = device;
        this.itemUid = itemUid;
    }

    /**
     * The row's own id: the device uid, or for a door of a relay controller the uid and the door
     * index; null for a door the controller has no setting for.
     */
    public static String getItemUid(GateDevice device, int doorIndex) {
        if (device.getOrCreateProduct() instanceof RelaysTrigger) {
            RelaysTrigger relays = (RelaysTrigger) device.getOrCreateProduct();
            if (relays.getDoorControlMode() == null) {
                return device.getUid();
            }
            return relays.getDoorSetting(doorIndex) == null ? null : device.getUid() + "_" + doorIndex;
        }
        return device.getUid();
    }

    public GateDevice getDevice() {
        return device;
    }

    /**
     * Cameras and doorbells show a camera, everything else a gate.
     */
    public IconSet getIconSet() {
        String model = device.getModel();
        if (model != null && !model.equals("OURANOS")) {
            return new IconSet(R.drawable.ic_device_camera, R.drawable.ic_device_camera_off);
        }
        return new IconSet(R.drawable.ic_device_gate, R.drawable.ic_device_gate_off);
    }
}
