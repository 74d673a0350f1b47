/*
 * Adds the new group's id to the dynamic link and per-identity errors inherited from
 * ResponseSharedGroupUsersAdd, so one response carries both.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseSharedGroupCreate extends ResponseSharedGroupUsersAdd{
    @SerializedName("group_id")
    public Integer groupId;

    public Integer getGroupId() {
        return groupId;
    }
}
