/*
 * Holds the account record returned by a registration call, decoded by Gson; only account, email
 * and id have getters.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseRegistration {

    @Expose
    @SerializedName("account")
    public String account;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("language")
    public Integer language;

    @Expose
    @SerializedName("app_type_index")
    public Integer appTypeIndex;

    @Expose
    @SerializedName("username")
    public String username;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Unboxing throws NullPointerException if the id key was absent or null.
     */
    public int getId() {
        return id;
    }
}
