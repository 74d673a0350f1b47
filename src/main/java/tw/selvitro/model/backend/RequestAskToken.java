package tw.selvitro.model.backend;

import android.net.Uri;

/**
 * Token request for a sign-in. grant_type "password" sends the account and its password; grant
 * type "id_token" sends the token of a third-party sign-in in place of the password and no
 * account. Hashes of share invitations in the deep links go along, as in RequestRefreshToken.
 */
public class RequestAskToken extends RequestToken {
    public RequestAskToken(int app_type_index, String grant_type, String username, String password, Uri deepLinkUri, final Uri groupDeepLink) {
        super(deepLinkUri, groupDeepLink);
        this.app_type_index = app_type_index;
        this.grant_type = grant_type;
        this.username = username;
        this.password = password;
    }
}
