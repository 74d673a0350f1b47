/*
 * Gson request body holding the single uuid of the device to delete.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For deleting device.*/
public class RequestDeviceDelete {
    // uuid
    @SerializedName("uuid")
    public final String uuid;

    public RequestDeviceDelete(String uuid){
        this.uuid = uuid;
    }
}
