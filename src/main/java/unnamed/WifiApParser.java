/*
 * Turns a module's scan text into WifiAp entries, one per '|'-separated record, reading each field
 * through CharacteristicTagCodec and dropping bad records instead of failing the whole list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a WBT01 module's scan list: networks separated by '|', each "I=<index>;M=<mode>;
 * S=<ssid, URL-encoded>;E=<encryption>;L=<signal level>". A network lacking a field is skipped.
 */
public class WifiApParser {

    public static List<WifiAp> parse(String data) {
        List<WifiAp> list = new ArrayList<>();
        // Null input gives an empty list, never null.
        if (data == null) {
            return list;
        }
        for (String record : data.split("\\|")) {
            String id = CharacteristicTagCodec.extractTagValue(record, "I");
            String mode = CharacteristicTagCodec.extractTagValue(record, "M");
            String ssid = CharacteristicTagCodec.urlDecode(CharacteristicTagCodec.extractTagValue(record, "S"));
            String encryption = CharacteristicTagCodec.extractTagValue(record, "E");
            String level = CharacteristicTagCodec.extractTagValue(record, "L");
            // Any missing field skips only this record, and the scan goes on with the next one.
            if (id == null || mode == null || ssid == null || encryption == null || level == null) {
                DebugLog.logError("Invalid record = " + record);
                continue;
            }
            try {
                // For example, I=0;M=1;S=Home;E=6;L=3 becomes a ScannedWifiAp with index 0, mode
                // 1, SSID Home, encryption 6 and level 3; a non-numeric field skips the record.
                list.add(new ScannedWifiAp(Integer.parseInt(id), Integer.parseInt(mode), ssid, Integer.parseInt(encryption), Integer.parseInt(level)));
            } catch (NumberFormatException e) {
                DebugLog.logError("Invalid record = " + record);
            }
        }
        return list;
    }
}
