package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A device already bonded (paired) with the phone.
 */
public class BondedGattConnection extends BleDeviceConnection {

    public BondedGattConnection(BluetoothDevice device) {
        super(device);
    }

    public static boolean isCompatible(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }
}
