package unnamed;

import android.bluetooth.BluetoothGatt;

/**
 * The platform finished listing the device's services.
 */
public class ServicesDiscoveredResult extends GattOperation.Result {

    public ServicesDiscoveredResult(BluetoothGatt gatt, int status) {
        super(gatt, status);
    }
}
