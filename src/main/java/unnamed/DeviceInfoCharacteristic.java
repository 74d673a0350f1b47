package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * The device-info characteristic (0xB101) as read: tags I (device id, URL-encoded), M (config
 * mode), C (temperatures in Celsius), S (sound) and E (enabled), the flags as 1 or 0. Writing it
 * takes the same tags plus the current id as key K (see ReadDevInfoRequest).
 */
public final class DeviceInfoCharacteristic extends CharacteristicTagCodec implements CharacteristicTagCodec.TagMarker {
    public static final UUID CHARACTERISTIC_UUID = ReadDevInfoRequest.DEVINFO_UUID;

    public String id;
    public Boolean modeFlag;
    public Boolean celsiusFlag;
    public Boolean soundFlag;
    public Boolean enableFlag;

    public DeviceInfoCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
        super(characteristic, device);
    }

    /**
     * Null for a null characteristic or any other UUID.
     */
    public static DeviceInfoCharacteristic fromCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
        if (characteristic == null || !CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            return null;
        }
        return new DeviceInfoCharacteristic(characteristic, device);
    }

    /**
     * Reads the tags from the characteristic's value; true only when all five are there.
     */
    public boolean parse() {
        String rawTagString = characteristic.getStringValue(0);

        id = parseStringTag(rawTagString, "I");
        modeFlag = parseBooleanTag(rawTagString, "M");
        celsiusFlag = parseBooleanTag(rawTagString, "C");
        soundFlag = parseBooleanTag(rawTagString, "S");
        enableFlag = parseBooleanTag(rawTagString, "E");

        return id != null && modeFlag != null && celsiusFlag != null && soundFlag != null && enableFlag != null;
    }

    /**
     * A copy with another id and config mode, for a write; the characteristic is the same one.
     */
    public DeviceInfoCharacteristic with(String newId, boolean newModeFlag) {
        DeviceInfoCharacteristic copy = new DeviceInfoCharacteristic(characteristic, device);
        copy.id = newId;
        copy.modeFlag = newModeFlag;
        copy.celsiusFlag = celsiusFlag;
        copy.soundFlag = soundFlag;
        copy.enableFlag = enableFlag;
        return copy;
    }

    public String getId() {
        return id;
    }

    public boolean getModeFlag() {
        return Boolean.TRUE.equals(modeFlag);
    }

    public boolean getCelsiusFlag() {
        return Boolean.TRUE.equals(celsiusFlag);
    }

    public boolean getSoundFlag() {
        return Boolean.TRUE.equals(soundFlag);
    }

    public boolean getEnableFlag() {
        return Boolean.TRUE.equals(enableFlag);
    }
}
