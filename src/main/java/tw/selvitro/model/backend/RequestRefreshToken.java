/*
 * Refresh-grant token request: the base constructor first parses both deep links into hash lists,
 * then the username, the fixed grant type and the refresh token are set.
 */
package tw.selvitro.model.backend;

import android.net.Uri;

public class RequestRefreshToken extends RequestToken {
    public RequestRefreshToken(int app_type_index, String username, String refresh_token, Uri deepLinkUri, final Uri groupDeepLink) {
        super(deepLinkUri, groupDeepLink);
        this.username = username;
        this.grant_type = "refresh_token";
        this.refresh_token = refresh_token;
        this.app_type_index = app_type_index;
    }
}
