/*
 * Builds a command whose JSON body holds the firmware URL under the key "URL".
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the Wi-Fi module where to fetch its new firmware.
 */
public class SetFwUrlCommand extends CommandMessage {

    public SetFwUrlCommand(String url) {
        this("PkSetFwURLV1", url);
    }

    /**
     * Subclasses pass their own message type here.
     */
    public SetFwUrlCommand(String type, String url) {
        super(type);
        JSONObject data = new JSONObject();
        try {
            data.put("URL", url);
        } catch (JSONException e) {
            DebugLog.logError(e.toString());
        }
        setBody(data);
    }
}
