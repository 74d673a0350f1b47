/*
 * Reads the group_id the backend reports for a device; it is null when the key is absent.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseCheckDeviceHasGroupId {
    @SerializedName("group_id")
    public Integer groupId;

    public Integer getGroupId() {
        return groupId;
    }
}
