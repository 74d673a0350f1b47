/*
 * Reads the status characteristic with one fixed UUID and decodes the tagged text it carries into
 * a characteristic id, an action code and a result code. fromCharacteristic filters by UUID before
 * constructing. parse pulls the three values out of the characteristic's string value through the
 * inherited parseIntTag. describe and getStatus read the fields parse sets, so parse must run
 * first, or they see nulls. isErrorStatus sorts result codes into errors and non-errors.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public final class DeviceStatusCharacteristic extends CharacteristicTagCodec implements CharacteristicTagCodec.TagMarker {
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000b000-0000-1000-8000-00805f9b34fb");

    public Integer charUuid;
    public Integer action;
    public Integer status;

    public DeviceStatusCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
        super(characteristic, device);
    }

    public static DeviceStatusCharacteristic fromCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothDevice device) {
        // UUIDs are compared through their string forms; a null or mismatched characteristic
        // yields null rather than an instance.
        if (characteristic == null || !CHARACTERISTIC_UUID.toString().equals(characteristic.getUuid().toString())) {
            return null;
        }
        return new DeviceStatusCharacteristic(characteristic, device);
    }

    public boolean parse() {
        // The whole value from offset 0 is read as a string, then searched for the C, A and R
        // tags.
        String rawTagString = characteristic.getStringValue(0);

        charUuid = parseIntTag(rawTagString, "C");
        action = parseIntTag(rawTagString, "A");
        status = parseIntTag(rawTagString, "R");

        // Each field is set even when another tag is missing, but success needs all three.
        return charUuid != null && action != null && status != null;
    }

    public String describe() {
        // The id is shown in uppercase hex, e.g. 45056 gives "Char Uuid = 0xB000, ".
        String strCharUuid = charUuid == null ? "" : String.format("Char Uuid = 0x%X, ", charUuid);

        String actionName = "";
        if (action != null) {
            switch (action) {
                case 0:
                    actionName = "Read Char";
                    break;
                case 1:
                    actionName = "Write Char";
                    break;
                default:
                    // An unknown action code is logged, and the text still gets "Action = " with
                    // an empty name.
                    DebugLog.logError(getDeviceTag() + "Invalid mAction, please check communication SPEC & check relative code, mAction = " + action);
                    break;
            }
        }
        String strAction = action == null ? "" : String.format("Action = %s, ", actionName);

        String status_name = "";
        if (status != null) {
            switch (status) {
                case 0:
                    status_name = "No error";
                    break;
                case 1:
                    status_name = "In progress";
                    break;
                case 10:
                    status_name = "Operation timeout";
                    break;
                case 11:
                    status_name = "Invalid format";
                    break;
                case 12:
                    status_name = "Filed missing";
                    break;
                case 13:
                    status_name = "Value out of range";
                    break;
                case 14:
                    status_name = "Auth failed";
                    break;
                case 15:
                    status_name = "Connect failed";
                    break;
                case 16:
                    status_name = "Operation failed";
                    break;
                case 17:
                    status_name = "Write failed";
                    break;
                case 18:
                    status_name = "Out of memory";
                    break;
                case 19:
                    status_name = "Service locked";
                    break;
                default:
                    // Unlisted codes, such as 2 through 9, are logged and produce "Status = " with
                    // no name.
                    DebugLog.logError(getDeviceTag() + "Invalid mStatus, please check communication SPEC & check relative code, mStatus = " + status);
                    break;
            }
        }
        String strStatus = status == null ? "" : String.format("Status = %s", status_name);
        // Null fields contribute empty strings, so a fully unparsed instance describes as "".
        return strCharUuid + strAction + strStatus;

    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Codes 10 and up are failures; 0 (no error) and 1 (in progress) return false.
     */
    public static boolean isErrorStatus(int status) {
        return status >= 10;
    }
}
