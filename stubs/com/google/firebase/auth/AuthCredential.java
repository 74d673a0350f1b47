package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's credential (firebase-auth, not served): the provider and
 * the token the provider's sign-in gave.
 */
public class AuthCredential {

    public final String provider;
    public final String token;

    public AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
