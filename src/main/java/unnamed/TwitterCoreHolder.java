/*
 * Keeps one yv3 in a static field. initialize builds a config from the client id and secret with
 * yv3.a and replaces core, and getCore returns null until initialize has run.
 */
package unnamed;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class TwitterCoreHolder
{
	public static yv3 core;

	public static yv3 getCore()
	{
		return core;
	}

	public static void initialize(Context context, gu3<? extends fu3<TwitterAuthToken>> authProvider, yt3 sessionVerifier, bv3 userVerifier, String clientId, String clientSecret)
	{
		pw3 config = yv3.a(clientId, clientSecret);

		core = new yv3(context, authProvider, sessionVerifier, userVerifier, config);
	}
}
