package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashSet;

/**
 * What Facebook's login screen hands back to the app when the user grants the login: the result
 * the SDK reads from the reply (built here, since the SDK keeps its constructor to itself).
 */
public class FacebookLoginReply {

    public static Intent granted(String token, String userId, Collection<String> permissions) {
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, permissions, null, null, null, null, null, null);
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(permissions),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth-id");
        LoginClient.Result result = LoginClient.Result.createTokenResult(request, accessToken);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, result);
    }
}
