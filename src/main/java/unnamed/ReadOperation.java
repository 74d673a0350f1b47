/*
 * Decides whether a platform answer belongs to this read. complete returns 0 to leave the pending
 * operation open, 1 for success and 2 for failure.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Reading one characteristic. Once done, the characteristic holds the value the device gave.
 */
public class ReadOperation extends GattOperation {

    public final BluetoothGattCharacteristic characteristic;

    public ReadOperation(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device);
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    @Override
    public int complete(GattOperation.Result result) {
        // Any answer that is not a read result, or that is a read result for a characteristic with
        // a different UUID, returns 0. The read then keeps waiting for its own answer or for its
        // timeout.
        if (!(result instanceof Result) || !((Result) result).characteristic.getUuid().equals(characteristic.getUuid())) {
            return 0;
        }
        // Only GATT_SUCCESS counts as done; any other status ends the read with code 2.
        return result.status == BluetoothGatt.GATT_SUCCESS ? 1 : 2;
    }

    /**
     * The platform's answer to a read.
     */
    public static class Result extends GattOperation.Result {

        public final BluetoothGattCharacteristic characteristic;

        public Result(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super(gatt, status);
            this.characteristic = characteristic;
        }
    }
}
