/*
 * Ends on the services-discovered result; any other result gives 0.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * Listing the services of a connected device.
 */
public class DiscoverServicesOperation extends GattOperation {

    public DiscoverServicesOperation(BluetoothDevice device) {
        super(device);
    }

    @Override
    public int complete(Result result) {
        if (!(result instanceof ServicesDiscoveredResult)) {
            return 0;
        }
        // A status other than GATT_SUCCESS gives 2, which sets a failed discovery apart from an
        // unrelated result.
        return result.status == BluetoothGatt.GATT_SUCCESS ? 1 : 2;
    }
}
