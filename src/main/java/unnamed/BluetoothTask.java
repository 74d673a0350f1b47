package unnamed;

/**
 * A piece of Bluetooth work on one device (see BluetoothDeviceHolder).
 */
public interface BluetoothTask {
}
