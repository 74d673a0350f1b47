/*
 * Keeps the current Facebook access token in one shared instance. start() reads it once, and a
 * tracker then overwrites it on each change.
 */
package unnamed;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

/**
 * Follows the Facebook access token of this phone from the main screen's start on.
 */
public class AccessTokenHelper {

    public static final AccessTokenHelper instance = new AccessTokenHelper();

    public AccessToken accessToken;
    public AccessTokenTracker tracker;

    public synchronized void start() {
        // A tracker already exists, so later calls make no second one.
        if (tracker != null) {
            return;
        }
        // Read first because the tracker only reports later changes.
        accessToken = AccessToken.getCurrentAccessToken();
        tracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
            }
        };
    }
}
