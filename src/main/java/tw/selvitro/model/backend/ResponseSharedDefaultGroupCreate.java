/*
 * Holds the id the backend returns after creating a default shared group.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseSharedDefaultGroupCreate {
    @SerializedName("group_id")
    public Integer groupId;

    public Integer getGroupId() {
        return groupId;
    }
}
