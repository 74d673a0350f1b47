/*
 * Maps the backend's error_dict reply, with each key holding a list of messages, or null when the
 * key is absent.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ResponseAwsNotify {
    @SerializedName("error_dict")
    public Map<String, List<String>> errorDict;

    public Map<String, List<String>> getErrorDict() {
        return errorDict;
    }
}
