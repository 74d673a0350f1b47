/*
 * Gson request body naming one user to remove from a shared group by account and email, with an
 * app type index. The index is an Integer, so it can be null, and Gson then omits it by default.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class RequestSharedGroupUserDelete {
    @SerializedName("account")
    public String account;

    @SerializedName("email")
    public String email;

    @SerializedName("app_type_index")
    public Integer appTypeIndex;

    public RequestSharedGroupUserDelete(final String account,
                                        final String email,
                                        final Integer appTypeIndex){
        this.account = account;
        this.email = email;
        this.appTypeIndex = appTypeIndex;
    }
}
