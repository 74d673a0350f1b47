package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One command for a device link, sent as JSON: {"CMD": type, "METHOD": method, "DATA": body}.
 * The device answers with the same CMD and a RESULT, plus DATA where it has data to give.
 */
public class CommandMessage {

    public String type;

    public String method;

    public Object body;

    public CommandMessage() {
    }

    public CommandMessage(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * The name a log or an event shows for this command.
     */
    public String getName() {
        return type;
    }

    /**
     * The text a text-only link sends for this command, or null when it has none.
     */
    public String getCommand() {
        return null;
    }

    /**
     * Whether a reply or event message names this command.
     */
    public boolean matches(String message) {
        String name = getName();
        return message != null && name != null && message.trim().equals(name);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("CMD", type);
            if (method != null) {
                json.put("METHOD", method);
            }
            if (body != null) {
                json.put("DATA", body);
            }
        } catch (JSONException e) {
            DebugLog.logError(e.toString());
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
