/*
 * Ends only on a connection-state result reporting STATE_DISCONNECTED.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * Disconnecting from a device: done once the link reports DISCONNECTED.
 */
public class DisconnectOperation extends GattOperation {

    public DisconnectOperation(BluetoothDevice device) {
        super(device);
    }

    @Override
    public int complete(Result result) {
        // The result's status is not checked, so a disconnect reported with an error still returns
        // 1.
        if (result instanceof ConnectionStateResult && ((ConnectionStateResult) result).newState == BluetoothProfile.STATE_DISCONNECTED) {
            return 1;
        }
        return 0;
    }
}
