/*
 * Builds a UART POST command whose JSON body carries the blob Base64-encoded under the key PKCMD;
 * the nested payload classes set the Gson field names through @SerializedName.
 */
package unnamed;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class UartRequest extends CommandMessage {

    public UartRequest(final byte[] blob, final boolean treated) {
        // The int request type (REQUEST_TYPE) has no field in CommandMessage; the category is its CMD.
        setType("UART");
        setMethod(POST_REQUEST);
        Gson packetGson = new GsonBuilder().disableHtmlEscaping().create();
        // Gson writes only PkCmdPayload's own PKCMD field, so the body is a single PKCMD key whose
        // value is the Base64 of blob.
        final String postJson = packetGson.toJson(
                new UartRequest.PkCmdPayload(PKCMD, new UartRequest.CuePayload(
                        treated,
                        ""), new UartRequest.HeadPayload(
                        true,
                        "",
                        TYPE_PKCMD,
                        TYPE_OF_COMMAND),
                        blob));

        try {
            // The Gson text is parsed again into a JSONObject; on JSONException the stack trace is
            // printed and this constructor sets no body.
            setBody(new JSONObject(postJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class PkCmdPayload {
        @SerializedName("PKCMD")
        public String PKCMD = "null";

        public PkCmdPayload(final int type, final CuePayload cuePayload, final HeadPayload headPayload, final byte[] payload) {
            // NO_WRAP keeps the Base64 on one line with no trailing newline.
            this.PKCMD = Base64.encodeToString(payload, Base64.NO_WRAP);
        }
    }

    public class HeadPayload {
        @SerializedName(("HEAD"))
        public String HEAD = "null";

        public HeadPayload(final boolean durable, final String head, final int typeOfHead, final int typeOfCommand) {
            this.HEAD = head;
        }

    }

    public class CuePayload {
        @SerializedName("CUE")
        public String CUE = "null";

        public CuePayload(final boolean durable, final String cue) {
            this.CUE = cue;
        }
    }

    private static final int PKCMD = 2400;
    private static final String POST_REQUEST = "POST";
    private static final int REQUEST_TYPE = 2;
    private static final int TYPE_OF_COMMAND = 1;
    private static final int TYPE_PKCMD = 8;
}
