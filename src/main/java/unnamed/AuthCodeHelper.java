package unnamed;

import android.app.Activity;
import android.net.Uri;

/**
 * Finds the invitation link the app was opened with (a shared group's link), which a sign-in
 * hands to the cloud so that the invitation is taken up; null when the app was opened without one.
 */
public class AuthCodeHelper {

    public interface Callback {
        void onAuthUri(Uri groupDeepLink);
    }

    public static void start(Activity activity, Callback callback) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        callback.onAuthUri(link);
    }
}
