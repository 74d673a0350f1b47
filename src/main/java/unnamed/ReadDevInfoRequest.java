/*
 * Wraps the device-info GATT characteristic and fills it with the device's flags, its id and a
 * key, as one semicolon-separated string. create accepts only a characteristic with DEVINFO_UUID.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class ReadDevInfoRequest extends CharacteristicTagCodec {
    public static final UUID DEVINFO_UUID = UUID.fromString("0000b101-0000-1000-8000-00805f9b34fb");

    public DeviceInfoCharacteristic deviceInfo;
    public String key;

    public ReadDevInfoRequest(BluetoothGattCharacteristic bluetoothGattCharacteristic, BluetoothDevice bluetoothDevice, DeviceInfoCharacteristic info, String str) {
        super(bluetoothGattCharacteristic, bluetoothDevice);
        this.deviceInfo = info;
        this.key = str;
    }

    public static ReadDevInfoRequest create(BluetoothGattCharacteristic bluetoothGattCharacteristic, BluetoothDevice bluetoothDevice, DeviceInfoCharacteristic info, String str) {
        // UUIDs are compared as strings. A null or different characteristic yields null rather
        // than an exception.
        if (bluetoothGattCharacteristic == null || !DEVINFO_UUID.toString().equals(bluetoothGattCharacteristic.getUuid().toString())) {
            return null;
        }
        return new ReadDevInfoRequest(bluetoothGattCharacteristic, bluetoothDevice, info, str);
    }

    public BluetoothGattCharacteristic buildCharacteristic() {
        // Six tagged fields in fixed order I, M, C, S, E, K, joined by ';'. Each field is encoded
        // by the inherited tag helpers.
        String format = String.format("%s;%s;%s;%s;%s;%s", new Object[]{encodeStringTag(this.deviceInfo.getId(), "I"), encodeBooleanTag(this.deviceInfo.getModeFlag(), "M"), encodeBooleanTag(this.deviceInfo.getCelsiusFlag(), "C"), encodeBooleanTag(this.deviceInfo.getSoundFlag(), "S"), encodeBooleanTag(this.deviceInfo.getEnableFlag(), "E"), encodeStringTag(this.key, "K")});
        // If setValue reports false, the device tag is logged and null is returned.
        if (this.characteristic.setValue(format)) {
            return this.characteristic;
        }
        DebugLog.logPrecondition(getDeviceTag());
        return null;
    }
}
