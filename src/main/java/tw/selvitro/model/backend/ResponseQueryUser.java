/*
 * Holds a user record decoded by Gson from a backend query, with fields bound to the keys in their
 * annotations and read back through getters.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseQueryUser {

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

    /**
     * A String here, while ResponseRegistration maps the same key to an Integer.
     */
    @Expose
    @SerializedName("app_type_index")
    public String appTypeIndex;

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
     * Unboxes the Integer, so it throws NullPointerException when the response had no id.
     */
    public int getId() {
        return id;
    }

    public Integer getLanguage() {
        return language;
    }

    public String getAppTypeIndex() {
        return appTypeIndex;
    }

    public String getUsername() {
        return username;
    }
}
