package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text command for the controller board behind the link (its UART), such as "FULL OPEN". It
 * travels as {"CMD":"UART","DATA":{"PKCMD":"FULL OPEN\r\n"}}, and the board's answer comes back
 * as {"CMD":"UART","RESULT":0,"DATA":"ACK FULL OPEN"}.
 */
public class TextCommand extends CommandMessage {

    public final String text;

    public TextCommand(String text) {
        super("UART");
        this.text = text;
        JSONObject data = new JSONObject();
        try {
            data.put("PKCMD", text + "\r\n");
        } catch (JSONException e) {
            DebugLog.logError(e.toString());
        }
        setBody(data);
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public String getCommand() {
        return text;
    }
}
