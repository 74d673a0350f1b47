/*
 * Shows sign-in icons and buttons that start Google or Apple sign-in against Firebase
 * Authentication and sign out of Google, reporting each outcome with a toast. onCreateView
 * inflates the layout and routes all four views to onClick, while onViewCreated fetches the
 * FirebaseAuth instances and the Apple provider builder. Google sign-in launches the account
 * chooser with request code 999; onActivityResult turns the returned account's ID token into a
 * Firebase credential, and firebaseAuthWithGoogle signs in with it. Apple sign-in first waits on
 * any pending result before starting a new provider flow.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import tw.welvavo.R;

public class SignInFragment extends SnackbarFragment implements View.OnClickListener {
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    public ImageView googleIcon;
    public Button googleButton;
    /**
     * Created only by startGoogleSignIn; signOutGoogle refuses to run while it is still null, so
     * sign-out works only after a Google sign-in was started in this fragment instance.
     */
    public GoogleSignInClient signInClient;

    public FirebaseAuth auth;

    //Apple登入
    public ImageView appleIcon;
    public Button appleButton;
    public OAuthProvider.Builder appleProviderBuilder;
    /**
     * Same default FirebaseAuth instance as auth, since both come from getInstance; it is kept
     * separately for the Apple flow.
     */
    public FirebaseAuth appleAuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ssv_account_login, container, false);
        this.googleIcon = view.findViewById(R.id.googleSignInIcon);
        this.googleButton = view.findViewById(R.id.googleSignInButton);

        googleIcon.setOnClickListener(this);
        googleButton.setOnClickListener(this);

        appleIcon = view.findViewById(R.id.appleSignInIcon);
        appleButton = view.findViewById(R.id.appleSignInButton);
        appleIcon.setOnClickListener(this);
        appleButton.setOnClickListener(this);

        showDetailTitle("Demo_Auth登入");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        auth = FirebaseAuth.getInstance();
        // Provider id apple.com selects Firebase's Apple OAuth provider; startAppleSignIn builds a
        // new provider from this builder on each sign-in.
        appleProviderBuilder = OAuthProvider.newBuilder("apple.com");
        appleAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onClick(View view) {
        // The two Google views act differently: the icon signs in and the button signs out. The
        // Apple icon signs in, and the Apple button does nothing.
        switch (view.getId()) {
            case R.id.googleSignInIcon:
                Log.d("TAG", "開始使用Google三方登入");
                startGoogleSignIn();
                break;
            case R.id.googleSignInButton:
                signOutGoogle();
                break;
            case R.id.appleSignInIcon:
                signInWithApple();

                break;
            case R.id.appleSignInButton:
                noOp();
                break;
        }
    }

    /*
     * Apple登入
     */

    public final void signInWithApple() {
        Log.d("TAG", "開始登入Apple");
        // Null here means onViewCreated has not run yet; otherwise the field is refreshed from
        // getInstance, which yields the default instance again.
        if (appleAuth == null) {
            Log.d("TAG", "開始登入Apple1 = " + appleAuth);
            return;
        } else {
            Log.d("TAG", "開始登入Apple2 = " + appleAuth);
            appleAuth = FirebaseAuth.getInstance();
        }
        // Non-null while a provider sign-in begun earlier is still in progress, so this branch
        // waits on that task rather than starting a second flow.
        Task<AuthResult> pending = appleAuth.getPendingAuthResult();
        if (pending != null) {
            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    Log.d("TAG", "checkPending:onSuccess:" + authResult);
                    Log.d("TAG", "Apple登入成功:" + authResult.getUser());
                    FirebaseUser firebaseUser = authResult.getUser();
                    showAppleLoginResult(firebaseUser);
                }
            });
            pending.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("TAG", "Apple登入失敗: = " + e.getMessage());
                }
            });
        } else {
            Log.d("TAG", "pending: null");
            // There's no pending result so you need to start the sign-in flow.
            startAppleSignIn();
        }

    }

    public final void startAppleSignIn() {
        // Opens the Apple sign-in flow from the host activity; success shows the resulting user,
        // failure is only logged, and cancellation is ignored.
        Task<AuthResult> pendingResultTask = appleAuth.startActivityForSignInWithProvider(getActivity(), appleProviderBuilder.build());
        pendingResultTask.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                Log.d("TAG", "Apple登入成功:" + authResult.getUser());
                FirebaseUser firebaseUser = authResult.getUser();
                showAppleLoginResult(firebaseUser);
            }
        });
        pendingResultTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("TAG", "Apple登入失敗: = " + e.getMessage());
            }
        });
        pendingResultTask.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {

            }
        });

    }


    /*
     * Google登入
     * */
    public final void startGoogleSignIn() {
        // Asks for an ID token issued for the web client id from resources, which Firebase needs
        // to build the credential, plus email and profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build();
        signInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Request code 999 must match the constant checked in onActivityResult, which declares its
        // own copy.
        int RC_SIGN_IN = 999;
        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "Demo__fragment_ActivityResult");
        int RC_SIGN_IN = 999;
        // Only results carrying request code 999 are handled; any other code is left to super.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException, so a failed chooser lands
                // in the catch and shows a toast instead of signing in.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("TAG", "firebaseAuthWithGoogle__Id = " + account.getId());
                Log.d("TAG", "firebaseAuthWithGoogle__Idtoken = " + account.getIdToken());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google sign-in failed
                Log.w("TAG", "Google sign in failed = " + e.getMessage());
                Toast.makeText(getActivity(), "Google sign in failed = " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void firebaseAuthWithGoogle(String idToken) {
        // The second argument is the access token, left null because the ID token alone is enough
        // for a Google credential.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops before the task completes.
        auth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success
                    Log.d("TAG", "signInWithCredential:success");
                    // On success the current user is the one just signed in; on failure
                    // showLoginResult receives null and shows the failure toast.
                    FirebaseUser user = auth.getCurrentUser();
                    showLoginResult(user);

                } else {
                    // If sign in fails, display a message to the user.
                    Log.w("TAG", "signInWithCredential:failure = " + task.getException());
                    Log.w("TAG", "signInWithCredential:failure = " + task.getException().getMessage());
                    showLoginResult(null);
                }
            }
        });
    }

    /**
     * Null stands for a failed sign-in; any user shows the success toast.
     */
    public final void showLoginResult(FirebaseUser user) {
        if (user == null) {
            Toast.makeText(getActivity(), "登入失敗", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "登入成功", Toast.LENGTH_SHORT).show();
        }
    }

    public final void showAppleLoginResult(FirebaseUser user) {
        if (user == null) {
            Toast.makeText(getActivity(), "Apple登入失敗 更新UI", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "Apple登入成功 更新UI", Toast.LENGTH_SHORT).show();
        }
    }

    public final void signOutGoogle() {
        Log.d("TAG", "Google_登出");
        // signInClient is set only by startGoogleSignIn, so without an earlier Google sign-in
        // attempt nothing is signed out, not even Firebase.
        if (signInClient == null) {
            Toast.makeText(getActivity(), "尚未取得SignInClient", Toast.LENGTH_SHORT).show();
            return;
        }
        if (auth != null) {
            // Signs out of Firebase first, synchronously, then clears the Google account so that
            // the chooser appears again on the next sign-in.
            auth.signOut();
        }
        Task<Void> signOutTask = signInClient.signOut();
        // These listeners are scoped to the activity, so they are removed when it stops, and no
        // toast appears for a sign-out that finishes afterward.
        signOutTask.addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Toast.makeText(getActivity(), "登出成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signOutTask.addOnCanceledListener(getActivity(), new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Toast.makeText(getContext(), "取消登出", Toast.LENGTH_SHORT).show();
            }
        });
        signOutTask.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getContext(), "登出失敗", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Target of the Apple button click; it has no effect.
     */
    public final void noOp() {
        //nothing
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
