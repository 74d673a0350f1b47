package unnamed;

import tw.welvavo.R;

/**
 * The icons of the rows of the linked-devices page: one for a row that can be linked and one for
 * a row that cannot, by the row's key.
 */
public class IconResources {

    public static class Pair {
        public final int activeIcon;
        public final int inactiveIcon;

        public Pair(int activeIcon, int inactiveIcon) {
            this.activeIcon = activeIcon;
            this.inactiveIcon = inactiveIcon;
        }

        public int getActiveIcon() {
            return activeIcon;
        }

        public int getInactiveIcon() {
            return inactiveIcon;
        }
    }

    /**
     * A device row's key starts with the device's model (see BaseBindItem.createKey); the fixed
     * rows have keys of their own.
     */
    public static Pair forKey(String key) {
        if (key == null) {
            return new Pair(R.drawable.ic_bind_device, R.drawable.ic_bind_unavailable);
        }
        if (key.startsWith("BIND_DOOR_BELL") || key.startsWith("DoorBell")) {
            return new Pair(R.drawable.ic_bind_doorbell, R.drawable.ic_bind_unavailable);
        }
        if (key.startsWith("BIND_WIRELESS_SENSOR")) {
            return new Pair(R.drawable.ic_bind_sensor, R.drawable.ic_bind_unavailable);
        }
        if (key.startsWith("BIND_GATE_EXT")) {
            return new Pair(R.drawable.ic_bind_gate, R.drawable.ic_bind_unavailable);
        }
        if (key.startsWith("IPCam") || key.startsWith("APHCAM")) {
            return new Pair(R.drawable.ic_bind_camera, R.drawable.ic_bind_unavailable);
        }
        return new Pair(R.drawable.ic_bind_device, R.drawable.ic_bind_unavailable);
    }
}
