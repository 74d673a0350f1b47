/*
 * Gson request body whose only field is a device uuid, sent as "uuid".
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestDeviceInfo {
    @SerializedName("uuid")
    public final String uuid;

    public RequestDeviceInfo(String uuid){
        this.uuid = uuid;
    }
}
