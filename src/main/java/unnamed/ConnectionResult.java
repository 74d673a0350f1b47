package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Connecting to a device: done once the link reports CONNECTED, failed when it falls back to
 * DISCONNECTED or connects with an error status.
 */
public class ConnectionResult extends GattOperation {

    public ConnectionResult(BluetoothDevice device) {
        super(device);
    }

    @Override
    public int complete(Result result) {
        if (!(result instanceof ConnectionStateResult)) {
            return 0;
        }
        int newState = ((ConnectionStateResult) result).newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            return result.status == BluetoothGatt.GATT_SUCCESS ? 1 : 2;
        }
        return newState == BluetoothProfile.STATE_DISCONNECTED ? 2 : 0;
    }
}
