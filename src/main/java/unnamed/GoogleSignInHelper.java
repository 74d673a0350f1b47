package unnamed;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The Google sign-in of the main screen, set up with the app's options.
 */
public class GoogleSignInHelper {

    public static GoogleSignInClient client;

    public static void configure(Activity activity, GoogleSignInOptions options) {
        client = GoogleSignIn.getClient(activity, options);
    }
}
