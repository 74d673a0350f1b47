package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Firebase Authentication's user (firebase-auth, not served): a uid, the provider it
 * signed in with, and its id token, an unsigned JWT naming both and the provider account's e-mail
 * (when it has one).
 */
public class FirebaseUser {

    public final String providerId;
    public final String uid;
    public final String idToken;

    public FirebaseUser(String providerId, String uid, String email) {
        this.providerId = providerId;
        this.uid = uid;
        String claims = "{\"iss\":\"firebase-auth-stand-in\",\"sub\":\"" + uid + "\"" + (email == null ? "" : ",\"email\":\"" + email + "\"")
                + ",\"firebase\":{\"sign_in_provider\":\"" + providerId + "\"}}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        this.idToken = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    public String getUid() {
        return uid;
    }

    public String getProviderId() {
        return providerId;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
