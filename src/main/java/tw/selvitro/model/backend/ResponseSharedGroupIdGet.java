/*
 * Holds three lists of group ids from the backend: default groups, expired groups and the plain
 * group_id list. Any list missing from the response stays null, so each getter can return null.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseSharedGroupIdGet {

    @SerializedName("default_group_id")
    public List<Integer> defaultGroupId;

    @SerializedName("expired_group_id")
    public List<Integer> expiredGroupId;

    @SerializedName("group_id")
    public List<Integer> groupId;

    public List<Integer> getDefaultGroupId() {
        return defaultGroupId;
    }

    public List<Integer> getExpiredGroupId() {
        return expiredGroupId;
    }

    public List<Integer> getGroupId() {
        return groupId;
    }
}
