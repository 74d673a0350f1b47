/*
 * Command message that sends Wi-Fi settings as a POST of type WIFI, with a JSON body holding SSID,
 * AUTH and PASS.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConfigRequest extends CommandMessage {
    public WifiConfigRequest(String ssid, String type, String password) {
        setType("WIFI");
        setMethod("POST");
        try {
            JSONObject body = new JSONObject();
            // String.valueOf writes a null argument as the text "null" rather than omitting the
            // field.
            body.put("SSID", String.valueOf(ssid));
            body.put("AUTH", String.valueOf(type));
            body.put("PASS", String.valueOf(password));
            setBody(body);
        } catch (JSONException e) {
            // On a JSON error the exception is only printed, and the message is left without a
            // body.
            e.printStackTrace();
        }
    }
}
