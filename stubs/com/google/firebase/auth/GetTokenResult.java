package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's token result (firebase-auth, not served).
 */
public class GetTokenResult {

    public final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
