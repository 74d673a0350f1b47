package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * The platform reported a new connection state (a BluetoothProfile STATE_* value).
 */
public class ConnectionStateResult extends GattOperation.Result {

    public final int newState;

    public ConnectionStateResult(BluetoothGatt gatt, int status, int newState) {
        super(gatt, status);
        this.newState = newState;
    }
}
