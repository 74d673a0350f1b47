/*
 * Reads the single email value from the backend's reply, returned unchanged by getEmail.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseForgetPassword {
    @Expose
    @SerializedName("email")
    public String email;

    public String getEmail() {
        return email;
    }
}
