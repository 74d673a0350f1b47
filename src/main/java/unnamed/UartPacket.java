package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * One write on the UART characteristic: the bytes of a JSON command for the device's module
 * (UART for its controller board, WIFI, RESET). The device leaves its answer in the same
 * characteristic (see ParsedResponse).
 */
public final class UartPacket extends CharacteristicTagCodec {
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000b201-0000-1000-8000-00805f9b34fb");

    public final byte[] payload;

    public UartPacket(BluetoothGattCharacteristic characteristic, BluetoothDevice device, byte[] payload) {
        super(characteristic, device);
        this.payload = payload;
    }

    /**
     * Null for a null characteristic, another UUID or no payload.
     */
    public static UartPacket create(BluetoothGattCharacteristic characteristic, BluetoothDevice device, byte[] payload) {
        if (characteristic == null || payload == null || !CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            return null;
        }
        return new UartPacket(characteristic, device, payload);
    }

    /**
     * The characteristic holding the payload, or null when it refused the value.
     */
    public BluetoothGattCharacteristic getCharacteristic() {
        if (characteristic.setValue(payload)) {
            return characteristic;
        }
        DebugLog.logPrecondition(getDeviceTag());
        return null;
    }
}
