package unnamed;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.Map;

/**
 * Provides access to an authorization header.
 */
public class AuthHeaderProvider {
    /**
     * @param authConfig The auth config for the app
     * @param authToken  The auth token to include possibly
     * @param httpMethod The HTTP method to use in the request
     * @param url        The URL for the request
     * @param postBody   The body of the request
     * @param params     Parameters to include in the header
     * @return The auth header
     */
    public String buildAuthHeader(TwitterAuthConfig authConfig, TwitterAuthToken authToken,
                                  String httpMethod, String url,
                                  String postBody, Map<String, String> params) {
        // Building goes through createRequest, so a subclass can override it to change how the
        // request is made before its header is read.
        final OAuthHeaderRequest oAuth1aHeader = createRequest(authConfig, authToken, httpMethod, url,
                postBody, params);
        return oAuth1aHeader.getHeader();
    }

    /**
     * Each call builds a new OAuthHeaderRequest, so nothing is shared between headers.
     */
    public OAuthHeaderRequest createRequest(TwitterAuthConfig authConfig, TwitterAuthToken authToken,
                      String httpMethod, String url, String postBody, Map<String, String> params) {
        return new OAuthHeaderRequest(authConfig, authToken, httpMethod, url, postBody, params);
    }
}
