package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

/**For delivering information to backend and change email.*/
public class RequestEmailModify {
    // user email
    @SerializedName("email")
    public final String email;

    /**
     * Sends only the new email, passed through unchanged.
     */
    public RequestEmailModify(String email) {
        this.email = email;
    }
}
