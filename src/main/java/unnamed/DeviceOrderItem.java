package unnamed;

/**
 * One row of the device list as its saved order names it: the device uid and the door index.
 */
public class DeviceOrderItem {

    public String uid;
    public int doorIndex;

    public DeviceOrderItem(String uid, int doorIndex) {
        this.uid = uid;
        this.doorIndex = doorIndex;
    }

    public String getUid() {
        return uid;
    }

    public int getDoorIndex() {
        return doorIndex;
    }
}
