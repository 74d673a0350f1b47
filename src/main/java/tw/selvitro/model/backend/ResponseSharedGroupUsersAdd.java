/*
 * Holds the result of adding users to a shared group: a dynamic link and a map of per-identity
 * error strings, each null when its key is absent. ResponseSharedGroupCreate extends it.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ResponseSharedGroupUsersAdd {
    @SerializedName("dynamic_link")
    public String dynamicLink;

    @SerializedName("error_identity")
    public Map<String, String> errorIdentity;

    public String getDynamicLink() {
        return dynamicLink;
    }

    public Map<String, String> getErrorIdentity() {
        return errorIdentity;
    }
}
