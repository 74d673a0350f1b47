package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result (firebase-auth, not served).
 */
public interface AuthResult {

    FirebaseUser getUser();
}
