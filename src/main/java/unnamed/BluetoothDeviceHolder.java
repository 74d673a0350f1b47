/*
 * Abstract BluetoothTask base that keeps the Bluetooth device passed to its constructor in a
 * public field.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothDeviceHolder implements BluetoothTask {

    public BluetoothDevice device;

    public BluetoothDeviceHolder(BluetoothDevice device) {
        this.device = device;
    }

}
