/*
 * Gson request body for registering a user, holding the email, account, password, app type index
 * and a language code taken from the device.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**For delivering information to backend and register the user.*/
public class RequestRegistration{
    // Account email
    @SerializedName("email")
    public final String email;

    // Account name
    @SerializedName("account")
    public final String account;

    // Account password
    @SerializedName("password")
    public final String password;

    // app type index
    @SerializedName("app_type_index")
    public final int app_type_index;

    // Language
    @SerializedName("language")
    public final int language;

    public RequestRegistration(int app_type_index
                               , String email
                               , String account
                               , String password) {
        this.email = email;
        this.account = account;
        this.password = password;
        this.app_type_index = app_type_index;
        // The language is read from the default locale when the object is built. For example, a
        // default language "de" stores 2, and any unsupported language stores 0, the English code.
        this.language = new RequestLanguageSet(Locale.getDefault().getLanguage()).getLanguage();
    }
}
