package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a failed backend reply. The code is the backend's own error number (for example -1136:
 * the device already has an admin), not the HTTP status.
 */
public class ResponseError {
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("message")
    public String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
