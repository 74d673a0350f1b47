/*
 * Gson request body for one log record: an integer status, an integer type and a text content.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For delivering information to backend for logs.*/
public class RequestDeviceLog {
    // Record status
    @SerializedName("record_status")
    public final int record_status;

    // Record type
    @SerializedName("record_type")
    public final int record_type;

    // Record content
    @SerializedName("record_contain")
    public final String record_contain;

    /**
     * Takes type before status, the reverse of the field order, so callers must pass the arguments
     * in this order.
     */
    public RequestDeviceLog(int record_type
                            , int record_status
                            , String record_contain) {
        this.record_status = record_status;
        this.record_type = record_type;
        this.record_contain = record_contain;
    }
}
