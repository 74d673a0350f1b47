/*
 * Matches a characteristic write to the platform result that answers it: complete takes each
 * result and tells whether it belongs to this write and how it went.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Writing the value a characteristic holds to the device.
 */
public class WriteOperation extends GattOperation {

    public final BluetoothGattCharacteristic characteristic;

    public WriteOperation(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device);
        this.characteristic = characteristic;
    }

    @Override
    public int complete(GattOperation.Result result) {
        // A result of another kind, or one for a characteristic with another UUID, gives 0 because
        // it is not this write's answer.
        if (!(result instanceof Result) || !((Result) result).characteristic.getUuid().equals(characteristic.getUuid())) {
            return 0;
        }
        // A matching answer gives 1 on GATT_SUCCESS and 2 on any other status.
        return result.status == BluetoothGatt.GATT_SUCCESS ? 1 : 2;
    }

    /**
     * The platform's answer to a write.
     */
    public static class Result extends GattOperation.Result {

        public final BluetoothGattCharacteristic characteristic;

        public Result(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super(gatt, status);
            this.characteristic = characteristic;
        }
    }
}
