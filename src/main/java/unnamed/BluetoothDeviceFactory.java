/*
 * Picks the GattConnection variant for a device: mode 1 gives BondedGattConnection, mode 2 gives
 * DualModeGattConnection, and any other value gives a plain GattConnection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public final class BluetoothDeviceFactory {
    public static GattConnection create(BluetoothDevice device, int i) {
        // Mode 0 auto-detects and tries bonded before dual-mode, so a device compatible with both
        // gets BondedGattConnection, while one compatible with neither stays at 0.
        if (i == 0) {
            if (BondedGattConnection.isCompatible(device)) {
                i = 1;
            } else if (DualModeGattConnection.isCompatible(device)) {
                i = 2;
            }
        }
        if (i != 1) {
            if (i != 2) {
                return new GattConnection(device);
            }
            return new DualModeGattConnection(device);
        }
        return new BondedGattConnection(device);
    }
}
