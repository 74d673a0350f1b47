package unnamed;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer a Bluetooth device left in its UART characteristic: {"CMD":"UART","RESULT":0,
 * "DATA":"<base64>"}, DATA being the bytes of its controller board's reply. RESULT other than 0
 * means the command was not carried out.
 */
public class ParsedResponse {

    /**
     * The kind of answer a request reads: the UART characteristic's.
     */
    public static final int TYPE_DEFAULT = 0;

    public final String command;

    public final int result;

    public final byte[] payload;

    public ParsedResponse(String command, int result, byte[] payload) {
        this.command = command;
        this.result = result;
        this.payload = payload;
    }

    /**
     * Null when the data is not such an answer; address only names the device in the log.
     */
    public static ParsedResponse parse(byte[] data, String address) {
        if (data == null || data.length == 0) {
            DebugLog.logError("[" + address + "] No response data");
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data));
            String text = json.optString("DATA", null);
            byte[] payload = text == null ? null : Base64.decode(text, Base64.NO_WRAP);
            return new ParsedResponse(json.optString("CMD"), json.optInt("RESULT", -1), payload);
        } catch (JSONException | IllegalArgumentException e) {
            DebugLog.logError("[" + address + "] Invalid response: " + e);
            return null;
        }
    }

    public boolean isValid() {
        return result == 0 && payload != null;
    }

    public byte[] getPayload() {
        return payload;
    }
}
