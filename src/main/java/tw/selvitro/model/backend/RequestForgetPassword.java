package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For delivering information to backend and reset password.*/
public class RequestForgetPassword {
    // user account
    @SerializedName("account")
    public final String account;

    // app type index
    @SerializedName("app_type_index")
    public final int app_type_index;

    /**
     * The app type index comes before the account. Both are sent unchanged.
     */
    public RequestForgetPassword(int app_type_index,
                                 String account) {
        this.account = account;
        this.app_type_index = app_type_index;
    }
}
