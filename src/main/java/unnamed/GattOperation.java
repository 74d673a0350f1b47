package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * One request on a device's GATT link that waits for the platform's answer (a connection change,
 * a characteristic read or write ...). The link offers every answer to every waiting operation;
 * each decides whether the answer is its own.
 */
public abstract class GattOperation implements GattResponse {

    public final BluetoothDevice device;

    public GattOperation(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The completion code this answer gives the operation (1 done, 2 failed), or 0 when the
     * answer is not for it.
     */
    public abstract int complete(Result result);

    /**
     * One answer of the platform's GATT callback; status 0 is GATT_SUCCESS.
     */
    public abstract static class Result {

        public final BluetoothGatt gatt;

        public final int status;

        public Result(BluetoothGatt gatt, int status) {
            this.gatt = gatt;
            this.status = status;
        }
    }
}
