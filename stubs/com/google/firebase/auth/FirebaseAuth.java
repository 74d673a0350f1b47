package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): the
 * account service on this phone. It signs in the user that a provider's credential names, or, for
 * an OAuth provider (twitter.com, apple.com), the provider's account on this phone, in place of
 * the provider's web sign-in. Each user keeps one uid and one id token, which carries the e-mail
 * of the provider account, so the app's cloud knows the same user again at the next sign-in.
 */
public class FirebaseAuth {

    public static FirebaseAuth instance;

    /**
     * Users by provider id and the subject of their credential.
     */
    public final Map<String, FirebaseUser> users = new LinkedHashMap<>();

    /**
     * The e-mail of each provider account, by the same key: what Firebase reads from the
     * provider's profile of the account.
     */
    public final Map<String, String> emails = new LinkedHashMap<>();

    public FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed."));
        }
        return Tasks.forResult(signIn(credential.getProvider(), credential.token));
    }

    /**
     * The provider's sign-in: the provider's account on this phone is signed in.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        if (activity == null || provider == null) {
            return Tasks.forException(new IllegalArgumentException("No activity or provider"));
        }
        return Tasks.forResult(signIn(provider.getProviderId(), "account-of-this-phone"));
    }

    public synchronized AuthResult signIn(String providerId, String subject) {
        String key = providerId + ":" + subject;
        FirebaseUser user = users.get(key);
        if (user == null) {
            user = new FirebaseUser(providerId, "uid" + (users.size() + 1), emails.get(key));
            users.put(key, user);
        }
        currentUser = user;
        final FirebaseUser signedIn = user;
        return () -> signedIn;
    }

    /**
     * The result of a provider sign-in still running when the activity was recreated; the
     * stand-in's sign-ins finish at once, so there is none.
     */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public void signOut() {
        currentUser = null;
    }
}
