package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's Google provider (firebase-auth, not served).
 */
public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }
}
