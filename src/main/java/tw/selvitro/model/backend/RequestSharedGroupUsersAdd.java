/*
 * Gson request body that adds users to a shared group: an app type index and the list of
 * identities, kept as the caller's own list.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestSharedGroupUsersAdd {
    @SerializedName("app_type_index")
    public Integer appTypeIndex;

    @SerializedName("share_identity")
    public List<String> shareIdentity;

    public RequestSharedGroupUsersAdd(final Integer appTypeIndex,
                                      final List<String> shareIdentity){
        this.appTypeIndex = appTypeIndex;
        this.shareIdentity = shareIdentity;
    }
}
