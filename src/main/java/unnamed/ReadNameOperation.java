package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Reading the GAP Device Name characteristic (0x2A00).
 */
public class ReadNameOperation extends ReadOperation {

    public ReadNameOperation(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device, characteristic);
    }
}
