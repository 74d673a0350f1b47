package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A device that speaks both classic Bluetooth and LE; the app reaches it over LE.
 */
public class DualModeGattConnection extends BleDeviceConnection {

    public DualModeGattConnection(BluetoothDevice device) {
        super(device);
    }

    public static boolean isCompatible(BluetoothDevice device) {
        return device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL;
    }
}
