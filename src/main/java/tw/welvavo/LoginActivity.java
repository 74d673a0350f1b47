/*
 * Runs the login screen: it takes an account and password, or starts a Facebook, Google, Twitter
 * or Apple sign-in, and trades the result for backend access and refresh tokens through
 * DeviceRequestHelper. Password login goes through AuthCodeHelper to loginWithPassword. Each
 * social login ends with a FirebaseUser, and loginWithFirebase turns that user into a Firebase ID
 * token for askTokenForAuth. Both paths then call queryUser, build a UserAccount and pass it to
 * onLoginSuccess, which stores it, sets up push and opens MainActivity. The progressBar and
 * loginButton are shared UI state that the failure paths hide or re-enable, and EventBus stays
 * registered from onStart to onStop so the sticky forgot-password result is delivered while the
 * screen is shown.
 */
package tw.welvavo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;
import com.kyleduo.switchbutton.SwitchButton;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import tw.selvitro.model.backend.ResponseAskToken;
import tw.selvitro.model.backend.ResponseForgetPassword;
import tw.selvitro.model.backend.ResponseQueryUser;
import tw.solbelio.wrapper.WrapperHttpSend;

import unnamed.AlarmEventHandler;
import unnamed.AnalyticsEvents;
import unnamed.ApiResponseHelper;
import unnamed.AppConfig;
import unnamed.AuthCodeHelper;
import unnamed.ApiEvents;
import unnamed.BaseActivity;
import unnamed.BaseDialog;
import unnamed.ConnectionManager;
import unnamed.CrashlyticsReporter;
import unnamed.DebugLog;
import unnamed.DeviceConfigStore;
import unnamed.PhoneInfo;
import unnamed.DeviceRequestHelper;
import unnamed.DeviceUtil;
import unnamed.FeatureFlags2;
import unnamed.ForgotPasswordDialog;
import unnamed.LoginErrorHandler;
import unnamed.PushRegistrationManager;
import unnamed.UserAccount;
import unnamed.UserTokenChecker;
import unnamed.ViewUtil;
import unnamed.WindowHelper;
import androidx.core.content.ContextCompat;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterConfig;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Keeps the views found in bindViews and the sign-in clients made in onCreate. Most methods touch
 * progressBar, loginButton and the error views with no null check, so they need bindViews to have
 * run first.
 */
public class LoginActivity extends BaseActivity {
    public EditText accountInput;
    public EditText passwordInput;
    public TextView primaryErrorText;
    public TextView secondaryErrorText;
    public View accountUnderline;
    public View passwordUnderline;
    public Button loginButton;
    /**
     * The Facebook manager and callback manager work as a pair: the callback that
     * startFacebookLogin registers only fires because onActivityResult forwards every result to
     * facebookCallbackManager.
     */
    public LoginManager facebookLoginManager;
    public CallbackManager facebookCallbackManager;
    public GoogleSignInClient googleSignInClient;
    public SwitchButton rememberMeSwitch;
    public FirebaseAuth firebaseAuth;

    public BaseDialog signUpDialog;

    public ImageView facebookLoginButton;
    public ImageView googleLoginButton;
    public ImageView twitterLoginButton;
    public ImageView passwordToggle;
    /**
     * Each provider builder is set up once in onCreate, and build() is called again for every
     * Twitter or Apple sign-in attempt, so the scopes and parameters set on the builder apply to
     * each attempt.
     */
    public OAuthProvider.Builder twitterProvider;
    public OAuthProvider.Builder appleProvider;
    public ImageView logoImage;
    public ImageView appleLoginButton;
    public ProgressBar progressBar;
    public BaseDialog forgotPasswordDialog;
    /**
     * onClick compares the typed account and password with these two values; on a match it builds
     * a local UserAccount and skips the backend token request.
     */
    public String presetAccount = "QC";
    public String presetPassword = "PLACEHOLDER_QC_PASSWORD";
    public String inputAccount;
    public String inputPassword = null;
    /**
     * Static, so the last account typed in onClick is shared by every instance of this activity;
     * loginWithPassword reads it as the account sent to askToken.
     */
    public static String currentAccount;
    /**
     * Kept so that showMessageDialog can tell whether a message dialog is already on screen and
     * avoid showing a second one.
     */
    public BaseDialog messageDialog;
    public Group optionalGroup;
    /**
     * Flipped by the password toggle in onClick; bindViews resets it to false, so a new layout
     * always starts with the password masked.
     */
    public boolean passwordVisible = false;
    private AccessTokenTracker accessTokenTracker;

    /**
     * Static push-token listener that registerAccountId attaches to PushRegistrationManager. Both
     * callbacks write into the push config held by AlarmEventHandler; while that config is still
     * null, the value is logged as a failed precondition and dropped.
     */
    public static PushRegistrationManager.TokenListener httpCallback = new PushRegistrationManager.TokenListener() {
        @Override
        public void onTokenAvailable(String jiguangToken) {
            WrapperHttpSend.ThirdPushConfig config = AlarmEventHandler.getPushConfig();

            if (config == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            config.setToken(jiguangToken);
        }

        @Override
        public void onTokenRefreshed(String countriesTotalVersion) {
            WrapperHttpSend.ThirdPushConfig config = AlarmEventHandler.getPushConfig();

            if (config == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }

            // A refreshed value goes to setAlias, not setToken, so the two callbacks update
            // different fields of the same config.
            config.setAlias(countriesTotalVersion);
        }
    };

    /**
     * Writes the same message into both error text views, puts focus back on the account field and
     * turns both underlines red; clearErrors reverses every one of these changes.
     */
    public final void showError(String message) {
        primaryErrorText.setText(message);
        secondaryErrorText.setText(message);
        accountInput.requestFocus();

        // 提示紅色框架, 字體變紅
        accountUnderline.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
        passwordUnderline.setBackgroundColor(ContextCompat.getColor(this, R.color.red));
    }

    /**
     * The visibility check stops a second dialog from stacking on one already shown; otherwise the
     * field is replaced with a new dialog each time.
     */
    public final void showForgotPasswordDialog(String email) {
        if (forgotPasswordDialog != null && forgotPasswordDialog.isVisible()) {
            return;
        }

        forgotPasswordDialog = BaseDialog.newInstance();
        forgotPasswordDialog.setTitle(getString(R.string.send_confirm_mail));

        // The email is formatted into the success_to_mail string, so the dialog names the address
        // the mail went to.
        String message = getString(R.string.success_to_mail, email);
        forgotPasswordDialog.setMessage(message);
        forgotPasswordDialog.setPositiveButton(getString(R.string.ok), null);
        forgotPasswordDialog.show(getSupportFragmentManager());
    }

    /**
     * Called from onActivityResult after SignUpActivity returns RESULT_OK, using the email extra
     * it sends back; the same visibility guard as the forgot-password dialog applies.
     */
    public final void showSignUpDialog(String email) {
        if (signUpDialog != null && signUpDialog.isVisible()) {
            return;
        }

        signUpDialog = BaseDialog.newInstance();
        signUpDialog.setTitle(getString(R.string.signup_success_title));
        signUpDialog.setMessage(String.format(getString(R.string.success_to_mail), email));
        signUpDialog.setPositiveButton(getString(R.string.got_it), null);
        signUpDialog.show(getSupportFragmentManager());
    }

    /**
     * Returns without doing anything if firebaseAuth has not been set by onCreate. It does not
     * show the progress bar itself; on success, loginWithFirebase shows it, and failure or cancel
     * hides it.
     */
    public final void startAppleLogin() {
        if (firebaseAuth == null) {
            return;
        }
        //Apple登入========
        Task<AuthResult> pending = firebaseAuth.startActivityForSignInWithProvider(/* activity= */ this, appleProvider.build());
        pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                showMessage("Firebase_Apple登入成功");

                FirebaseUser user = authResult.getUser();
                // The provider tag "apple" is passed through to the UserAccount that
                // loginWithFirebase builds.
                loginWithFirebase(user, "apple");
            }
        });

        pending.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("TAG", "Apple登入失敗: = " + e.getMessage());
                showMessage(e.getMessage());
                hideProgress();
            }
        });

        // A cancelled flow only hides the progress bar and shows no message.
        pending.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                hideProgress();
            }
        });
    }


    /**
     * The isShown check means only a visible bar is changed, so calling this again after the bar
     * is hidden does nothing more.
     */
    public final void hideProgress() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Twitter is set up before initialize, and the layout is inflated and bound before the auth
     * clients are created. The Facebook AccessTokenTracker starts tracking when it is built and is
     * stopped in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Tiwitter
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(
                        getString(R.string.twitter_app_key),
                        getString(R.string.twitter_app_secret));
        TwitterConfig.Builder twitterConfigBuilder = new TwitterConfig.Builder(this);
        twitterConfigBuilder.twitterAuthConfig(authConfig);
        Twitter.initialize(twitterConfigBuilder.build());

        initialize();


        //Auth
        firebaseAuth = FirebaseAuth.getInstance();
        facebookLoginManager = LoginManager.getInstance();
        facebookCallbackManager = CallbackManager.Factory.create();
        // The tracker only logs whether the Facebook token was set or cleared; no login step
        // depends on it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    Log.d("TAG", "臉書登出變化_token = " + currentAccessToken);
                } else {
                    Log.d("TAG", "臉書登入Token received");
                }
            }
        };

        //twitter login===
        twitterProvider = OAuthProvider.newBuilder("twitter.com");

        //Apple login===
        appleProvider = OAuthProvider.newBuilder("apple.com");
        // Double-brace initialisation makes an anonymous ArrayList subclass that holds the email
        // and name scopes requested from Apple.
        ArrayList<String> scopes = new ArrayList<String>()
        {
            {
                add("email");
                add("name");
            }
        };
        appleProvider.setScopes(scopes);

        // Localize the Sign In with Apple flow.
        appleProvider.addCustomParameter("locale", "fr");
    }

    /**
     * setContentView must come before bindViews, or every findViewById would return null. The
     * StrictMode step replaces the main thread's policy with one that allows all operations.
     */
    public final void initialize() {
        setContentView(R.layout.activity_login);
        bindViews();

        if ((Build.VERSION.SDK_INT > 9)) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Stops the token tracker and closes any sign-up or forgot-password dialog that is still
     * visible, so none of them outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

        if (signUpDialog != null && signUpDialog.isVisible()) {
            signUpDialog.dismissDialog();
        }

        if (forgotPasswordDialog != null && forgotPasswordDialog.isVisible()) {
            forgotPasswordDialog.dismissDialog();
        }
    }

    /**
     * Sticky, so a result posted while this activity was not registered is delivered when onStart
     * registers it. Removing the sticky event first keeps it from being delivered again on the
     * next onStart. Failure shows the generic login error; success reads the email from the
     * response body.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForgotPasswordDialog.ForgotPasswordEvent event) {
        EventBus.getDefault().removeStickyEvent(ForgotPasswordDialog.ForgotPasswordEvent.class);

        if (!event.success) {
            showLoginError();
        } else {
            ResponseForgetPassword response = event.response.getResponse().body();
            showPasswordResetSent(response.getEmail());
        }
    }

    /**
     * The isRegistered check avoids registering twice with EventBus, and clearErrors wipes any
     * error left over from before the screen was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        clearErrors();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowHelper.setup(getWindow());
    }

    /**
     * Unregisters to match the registration in onStart, so events posted while stopped wait as
     * sticky events and are not delivered to a hidden screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empties both error texts and puts the underlines back to ferrari_red. It runs on field
     * touch, in onStart, before each login attempt and after login success.
     */
    public final void clearErrors() {
        primaryErrorText.setText("");     // 清除錯誤訊息
        secondaryErrorText.setText("");   // 清除錯誤訊息

        // 顏色改回
        accountUnderline.setBackgroundColor(ContextCompat.getColor(this, R.color.ferrari_red));
        passwordUnderline.setBackgroundColor(ContextCompat.getColor(this, R.color.ferrari_red));
    }

    /**
     * Shows progress and registers the callback again on every tap, then asks for the email and
     * public_profile read permissions. The result reaches the callback through onActivityResult;
     * success goes on to loginWithFacebook, while cancel or error hides progress.
     */
    public final void startFacebookLogin() {
        progressBar.setVisibility(View.VISIBLE);

        facebookLoginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                hideProgress();
            }

            @Override
            public void onError(FacebookException error) {
                showMessage(error.getMessage());
                hideProgress();
            }
        });
        // LoginManager.getInstance() returns the same singleton that onCreate stored in
        // facebookLoginManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /**
     * Google和Firebase接軌callback dispatch
     *
     * @param idToken
     */
    public final void dispatchGoogleToken(String idToken) {
        //授權通過後去call firebase登入
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // The access token argument is null because only the Google ID token is needed for the
        // credential. The completion listener is tied to this activity and is dropped when it
        // stops. On success the user is read from firebaseAuth.getCurrentUser().
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            loginWithFirebase(user, "google");
                        } else {
                            showMessage(task.getException().getMessage());
                            hideProgress();
                        }
                    }
                });
    }

    /**
     * Requests an ID token for default_web_client_id, which dispatchGoogleToken needs to build the
     * Firebase credential, plus email and profile. Request code 2 sends the result to the Google
     * branch of onActivityResult.
     */
    public final void startGoogleLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // Configure Google Sign In
        GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        signInBuilder.requestIdToken(this.getString(R.string.default_web_client_id));
        signInBuilder.requestEmail();
        signInBuilder.requestProfile();
        GoogleSignInOptions gso = signInBuilder.build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 2);
    }

    public final void startTwitterLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // Same Firebase provider flow as Apple but with twitterProvider. No cancel listener is
        // attached here, so a cancelled flow that reports neither success nor failure leaves the
        // progress bar shown.
        Task<AuthResult> pending = firebaseAuth.startActivityForSignInWithProvider(/* activity= */ this, twitterProvider.build());
        pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                FirebaseUser user = authResult.getUser();
                loginWithFirebase(user, "twitter");
            }
        });
        pending.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideProgress();
                showMessage(e.getMessage());
            }
        });
    }

    /**
     * Used when the forgot-password event reports failure; it shows the shared message dialog with
     * the login-failure title and the no-network text.
     */
    public final void showLoginError() {
        showMessageDialog(getString(R.string.login_failure), getString(R.string.no_network2));
    }

    /**
     * Finds every view, resets the password to masked, and adds ripple effects to the four social
     * buttons.
     */
    public final void bindViews() {
        logoImage = findViewById(R.id.image_logo);
        accountInput = findViewById(R.id.input_account);
        passwordInput = findViewById(R.id.input_password);
        passwordVisible = false;
        DeviceUtil.setPasswordVisible(passwordInput, passwordVisible);
        rememberMeSwitch = findViewById(R.id.switch_remember_me);
        passwordToggle = findViewById(R.id.password_toggle);
        primaryErrorText = findViewById(R.id.error_hint_tv_1);
        secondaryErrorText = findViewById(R.id.error_hint_tv_2);
        accountUnderline = findViewById(R.id.underline_account);
        passwordUnderline = findViewById(R.id.underline_password);
        loginButton = findViewById(R.id.button_login);
        optionalGroup = findViewById(R.id.optional_layout);

        facebookLoginButton = findViewById(R.id.btnFacebook);
        googleLoginButton = findViewById(R.id.btnGoogle);
        twitterLoginButton = findViewById(R.id.btnTwitter);
        appleLoginButton = findViewById(R.id.btnApple);
        progressBar = findViewById(R.id.progress_login);
        ViewUtil.applyRipple(facebookLoginButton);
        ViewUtil.applyRipple(googleLoginButton);
        ViewUtil.applyRipple(twitterLoginButton);
        ViewUtil.applyRipple(appleLoginButton);

        //StartViews===============================================
        accountInput.setOnTouchListener((v, event) -> {
            clearErrors();
            return false;
        });

        passwordInput.setOnTouchListener((v, event) -> {
            clearErrors();
            return false;
        });

        // AppConfig flags can only make the optional group and the logo visible; when a flag is
        // off, the visibility set in the layout stays.
        if (AppConfig.showOptionalLayout) {
            optionalGroup.setVisibility(View.VISIBLE);
        }

        if (AppConfig.showLogo) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(R.drawable.img_logo_pt);
        }
    }

    /**
     * Shown by onBackPressed. Yes closes the dialog and calls finishAffinity, which finishes this
     * activity and the ones below it in the task; No just closes the dialog.
     */
    public final void showExitDialog() {
        BaseDialog dialog = BaseDialog.newInstance();
        dialog.setTitle(getString(R.string.dialog_exit_app_title));
        dialog.setMessage(getString(R.string.dialog_exit_app_message));
        dialog.setPositiveButtonStyle(new DialogMessageTemplate.ButtonStyle(R.drawable.blue_solid_button_background, R.drawable.white_outline_button_background));
        dialog.setNegativeButton(getString(R.string.no), null);
        dialog.setPositiveButton(getString(R.string.yes), view2 -> {
            dialog.dismissDialog();
            finishAffinity();
        });
        dialog.show(getSupportFragmentManager());
    }

    public final void loginWithPassword(Uri groupDeepLink) {
        progressBar.setVisibility(View.VISIBLE);
        // Sends currentAccount and inputPassword, both set in onClick, along with the deep link
        // from AuthCodeHelper.
        DeviceRequestHelper.askToken(currentAccount, inputPassword, groupDeepLink, apiResponse -> {
            Response response = apiResponse.getResponse();

            if (!ApiResponseHelper.checkResponse(LoginActivity.this, apiResponse, null)) {
                String message;

                // SocketTimeoutException is a subclass of IOException, so it has to be checked
                // first; in the other order a timeout would show the general network error
                // message.
                if (apiResponse.getError() instanceof SocketTimeoutException) {
                    message = getString(R.string.time_out_error);
                } else if (apiResponse.getError() instanceof IOException) {
                    message = getString(R.string.network_error);
                } else {
                    message = getString(R.string.authorize_failure);
                }

                onLoginResult(false, message);
                return;
            }

            // LoginErrorHandler deals with server-side errors; when handleResponse returns false,
            // only the progress bar is hidden here.
            if (!ApiResponseHelper.handleResponse(LoginActivity.this, apiResponse, new LoginErrorHandler(LoginActivity.this))) {
                hideProgress();
                return;
            }

            // The body is cast to ResponseAskToken, and both tokens are kept as finals so the
            // nested queryUser lambda can use them.
            ResponseAskToken askToken = (ResponseAskToken) response.body();
            final String accessToken = askToken.getAccessToken();
            final String refreshToken = askToken.getRefreshToken();

            // Enqueue callback.
            DeviceRequestHelper.queryUser(accessToken, queryResponse -> {
                // A failed user query shows an inline authorisation error, hides progress and
                // re-enables the login button so the user can try again.
                if (!ApiResponseHelper.handleResponse(LoginActivity.this, queryResponse, null)) {
                    showError(getString(R.string.authorize_failure));

                    if (progressBar != null && progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    }

                    loginButton.setEnabled(true);
                    hideProgress();
                    return;
                }

                Response userResponse = queryResponse.getResponse();
                // Guards against a response or body that is missing even after handleResponse
                // passed; the failure is logged and progress hidden.
                if (userResponse == null || userResponse.body() == null) {
                    DebugLog.logInvalidPrecondition();
                    hideProgress();
                    return;
                }

                ResponseQueryUser queryUser = (ResponseQueryUser) userResponse.body();
                Integer userId = queryUser.getId();
                String account = queryUser.getEmail();
                String name = queryUser.getAccount();
                // The current time in milliseconds is stored in the UserAccount as the login
                // timestamp.
                Date now = new Date();

                // 儲存一般登入帳號
                UserAccount loginInfo = new UserAccount(accessToken, refreshToken, now.getTime(), userId, account, name);
                onLoginSuccess(loginInfo);
                // A backend login marks the application as logged in with true, while the
                // preset-account path in onClick passes false.
                PKApplication.setLoginState(true);
            });
        });
    }

    /**
     * Order: save the account, set the analytics and crash-report user, clear errors, save the
     * remember-me switch, log the successful login, set up push for the account, re-enable the
     * button, and open the main screen. The activity is not finished, so it stays below
     * MainActivity.
     */
    public final void onLoginSuccess(UserAccount account) {
        DeviceConfigStore.getInstance().saveAccountId(account);
        AnalyticsEvents.updateUserId(account);

        CrashlyticsReporter.setUserContext(account);

        clearErrors();

        DeviceConfigStore.getInstance().saveRememberMe(rememberMeSwitch.isChecked());
        AnalyticsEvents.logLogIn(true);
        registerAccountId(account);

        loginButton.setEnabled(true);
        navigateToMain();
    }

    /**
     * DeviceConfigStore.getInstance() is used as the ConnectionManager. The stored user settings
     * are copied through UserTokenChecker with loggedIn set to true and passed to connect before
     * MainActivity starts. The progress bar is shown and then hidden again before startActivity.
     */
    public final void navigateToMain() {
        progressBar.setVisibility(View.VISIBLE);
        ConnectionManager connectionManager = DeviceConfigStore.getInstance();
        UserTokenChecker.Builder tokenCheckerBuilder = new UserTokenChecker.Builder(DeviceConfigStore.getInstance().getUserSettings());
        tokenCheckerBuilder.setLoggedIn(true);
        connectionManager.connect(tokenCheckerBuilder.build().toSettings());
        final Intent intent = (new Intent()).setClass(this, MainActivity.class);
        AnalyticsEvents.logAppStartFromLogin();
        progressBar.setVisibility(View.GONE);
        startActivity(intent);
    }

    public final void loginWithFacebook(AccessToken fbAccessToken) {
        // Turns the Facebook token string into a Firebase credential. Success continues in
        // loginWithFirebase with the "facebook" tag; failure hides progress and shows the
        // exception message.
        AuthCredential credential = FacebookAuthProvider.getCredential(fbAccessToken.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            loginWithFirebase(user, "facebook");
                        } else {
                            hideProgress();
                            showMessage(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Gets the user's Firebase ID token, using the cached one unless it has expired, then swaps it
     * for backend tokens through askTokenForAuth. After that it follows the same check, queryUser
     * and UserAccount steps as loginWithPassword, and also records the provider tag.
     */
    public final void loginWithFirebase(FirebaseUser currentUser, String provider) {
        progressBar.setVisibility(View.VISIBLE);

        // A failed ID-token task goes to onLoginResult with the authorisation-failure text and
        // sends no backend request.
        currentUser.getIdToken(false).addOnCompleteListener(this, tokenTask -> {
            if (!tokenTask.isSuccessful()) {
                onLoginResult(false, getString(R.string.authorize_failure));
                return;
            }

            String idToken = tokenTask.getResult().getToken();

            DeviceRequestHelper.askTokenForAuth(idToken, apiResponse -> {
                Response response = apiResponse.getResponse();

                if (!ApiResponseHelper.checkResponse(LoginActivity.this, apiResponse, null)) {
                    String message;

                    if (apiResponse.getError() instanceof SocketTimeoutException) {
                        message = getString(R.string.time_out_error);
                    } else if (apiResponse.getError() instanceof IOException) {
                        message = getString(R.string.network_error);
                    } else {
                        message = getString(R.string.authorize_failure);
                    }

                    onLoginResult(false, message);
                    return;
                }

                // When LoginErrorHandler has dealt with the error, this path returns at once
                // without touching the progress bar or the button.
                if (!ApiResponseHelper.handleResponse(LoginActivity.this, apiResponse, new LoginErrorHandler(LoginActivity.this))) {
                    return;
                }

                ResponseAskToken askToken = (ResponseAskToken) response.body();
                final String accessToken = askToken.getAccessToken();
                final String refreshToken = askToken.getRefreshToken();

                // Enqueue callback.
                DeviceRequestHelper.queryUser(accessToken, queryResponse -> {
                    if (!ApiResponseHelper.handleResponse(LoginActivity.this, queryResponse, null)) {
                        showError(getString(R.string.authorize_failure));
                        loginButton.setEnabled(true);
                        hideProgress();
                        return;
                    }

                    Response userResponse = queryResponse.getResponse();
                    if (userResponse == null || userResponse.body() == null) {
                        DebugLog.logInvalidPrecondition();
                        hideProgress();
                        return;
                    }

                    ResponseQueryUser queryUser = (ResponseQueryUser) userResponse.body();
                    Integer userId = queryUser.getId();
                    String account = queryUser.getEmail();
                    String name = queryUser.getAccount();
                    Date now = new Date();

                    // 儲存一般登入帳號
                    UserAccount loginInfo = new UserAccount(accessToken, refreshToken, now.getTime(), userId, account, name, provider);
                    onLoginSuccess(loginInfo);
                    PKApplication.setLoginState(true);
                });
            });
        });
    }

    /**
     * Every result goes to the Facebook callback manager first, whatever the request code. Code 1
     * is SignUpActivity and code 2 is Google sign-in; other codes are handled only by Facebook and
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestId, int resultCode, Intent data) {
        facebookCallbackManager.onActivityResult(requestId, resultCode, data);
        super.onActivityResult(requestId, resultCode, data);

        if (requestId == 1) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // Reads the extra that SignUpActivity sets; with RESULT_OK but no intent, the
                // failure is logged and no dialog is shown.
                String email = data.getStringExtra("Sign up email");
                showSignUpDialog(email);
            }
        } else if (requestId == 2) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                dispatchGoogleToken(account.getIdToken());
            } catch (ApiException e) {
                progressBar.setVisibility(View.GONE);
                // Google Sign In failed, update UI appropriately
            }
        }
    }

    /**
     * One click handler for all the buttons and fields, chosen by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forgot_password:
                // Opens the forgot-password dialog with the typed account; its result comes back
                // as the sticky event handled in onMessageEvent.
                ForgotPasswordDialog.newInstance(LoginActivity.this, accountInput.getText().toString()).show(getSupportFragmentManager());
                break;
            case R.id.button_login:
                inputAccount = accountInput.getText().toString();
                currentAccount = accountInput.getText().toString();
                inputPassword = passwordInput.getText().toString();
                clearErrors();

                // An empty account or password stops the attempt before any progress is shown or
                // any request is sent.
                if (currentAccount.length() == 0 || inputPassword.length() == 0) {
                    showError(getString(R.string.empty_account_or_password));
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                // The button is disabled to block a second submit; onLoginSuccess and the failure
                // paths enable it again.
                loginButton.setEnabled(false);

                // 比對帳號密碼是否正確
                if (currentAccount.equals(presetAccount) && inputPassword.equals(presetPassword)) {
                    // The preset login builds an account with zero id and zero timestamp and goes
                    // straight to onLoginSuccess.
                    UserAccount loginInfo = new UserAccount("", "", 0L, 0, currentAccount, inputPassword);
                    onLoginSuccess(loginInfo);
                    PKApplication.setLoginState(false);
                } else {
                    // AuthCodeHelper supplies a deep-link Uri, and only then does the password
                    // request start.
                    AuthCodeHelper.start(LoginActivity.this, new AuthCodeHelper.Callback() {
                        @Override
                        public void onAuthUri(Uri groupDeepLink) {
                            loginWithPassword(groupDeepLink);
                        }
                    });
                }
                break;
            case R.id.button_register:
                final Intent intent = (new Intent()).setClass(this, SignUpActivity.class);
                // Request code 1 matches the sign-up branch in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btnFacebook:
                startFacebookLogin();
                break;
            case R.id.btnGoogle:
                startGoogleLogin();
                break;
            case R.id.btnTwitter:
                startTwitterLogin();
                break;
            case R.id.btnApple:
                startAppleLogin();
                break;
            case R.id.input_account:
            case R.id.input_password:
                clearErrors();
                break;
            // Flips the mask state, applies it to the password field and switches the eye icon to
            // match.
            case R.id.password_toggle:
                passwordVisible = !passwordVisible;
                DeviceUtil.setPasswordVisible(passwordInput, passwordVisible);
                passwordToggle.setImageResource(passwordVisible
                        ? R.drawable.ic_eye_opened
                        : R.drawable.ic_eye_closed);
                break;
            default:
                break;
        }
    }

    /**
     * Shown after a successful forgot-password event, with the returned email formatted into the
     * message.
     */
    public final void showPasswordResetSent(String email) {
        showMessageDialog(getString(R.string.password_reset_title), getString(R.string.password_reset_mail_sent, email));
    }

    /**
     * Does nothing while the current message dialog is visible, so a second message is dropped
     * instead of stacked. The delay of 3000 is set after show.
     */
    public final void showMessageDialog(String title, String message) {
        if (messageDialog != null && messageDialog.isVisible()) {
            return;
        }

        messageDialog = BaseDialog.newInstance();
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.show(getSupportFragmentManager());
        messageDialog.setAutoDismissDelay(3000);
    }

    /**
     * Does not call super, so Back never closes the screen directly and always shows the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first grant result is checked. If there are no results or the first is
                // denied, one toast is shown for each requested permission.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    for (String permission : permissions) {
                        Toast.makeText(
                                this,
                                "Permission denied with " + permission,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    /**
     * Static and uses the application context, so it does not depend on this activity. Push setup
     * only happens when FeatureFlags2.isExtraEnabled() is true; a null account is logged and
     * ignored.
     */
    public static void registerAccountId(UserAccount accountId) {
        if (accountId == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        final Context context = PKApplication.getAppContext();

        if (FeatureFlags2.isExtraEnabled()) {
            Locale locale = Locale.CHINA;

            // Locale.CHINA.getCountry() is "CN", so the flag is true only when the saved settings
            // country is "CN".
            boolean chinaFlag = locale.getCountry().equals(PKApplication.getSettingsSnapshot().getCountry());
            String aliasName = "com.welvavo.eyeopen." + accountId.getEmail();
            boolean loggingEnabled = false;

            // Push channel type by device manufacturer
            int pushType;
            String cellPhone = PhoneInfo.getManufacturer();
            // The manufacturer string picks the push type; oppo and any unlisted maker both get 0,
            // and only huawei and oppo turn logging on.
            switch (cellPhone) {
                case "xiaomi":
                    pushType = 1;
                    break;
                case "huawei":
                    pushType = 2;
                    loggingEnabled = true;
                    break;
                case "meizu":
                    pushType = 3;
                    break;
                case "oppo":
                    pushType = 0;
                    loggingEnabled = true;
                    break;
                default:
                    pushType = 0;
            }

            AlarmEventHandler.register(aliasName, new WrapperHttpSend.ThirdPushConfig(chinaFlag, pushType, PushRegistrationManager.getJpushToken(), PushRegistrationManager.getFcmToken()), loggingEnabled, true);
            // Only error code "0" goes on to send the returned user ID with setAccountId. In that
            // response handler, error codes -1135 and -1134 are logged and return false, and every
            // other error gets the default handling.
            AlarmEventHandler.setLoginCallback((WrapperHttpSend.LoginCallback) result -> {
                if (result.getError_code().equals("0")) {
                    DeviceRequestHelper.setAccountId(result.getUserID(), accountResponse ->
                            ApiResponseHelper.handleResponse(context, accountResponse, new ApiResponseHelper.ApiErrorCallback() {
                                @Override
                                public boolean onError(ApiEvents.ApiRequest apiResponse, Response httpResponse, String errorMessage, int errorCode) {
                                    if (apiResponse.getErrorBody() != null) {
                                        int code = apiResponse.getErrorBody().getErrorCode();

                                        if (code == -1135 || code == -1134) {
                                            DebugLog.logError("enqueueCmdAccountIdSet, error code = " + apiResponse.getErrorBody().getErrorCode());
                                            return false;
                                        }
                                    }

                                    return super.onError(apiResponse, httpResponse, errorMessage, errorCode);
                                }
                            }));
                }
            });
            // Removing the listener before adding it keeps httpCallback registered only once, even
            // when several logins call this method.
            PushRegistrationManager.removeListener(httpCallback);
            PushRegistrationManager.addListener(httpCallback);
        }
    }

    /**
     * Shows the message as a toast and inline, hides progress, re-enables the login button and
     * logs a failed login; both values of the flag show the same inline error.
     */
    public final void onLoginResult(boolean iServerRespond, String message) {
        showMessage(message);
        hideProgress();
        loginButton.setEnabled(true);

        if (iServerRespond) {
            showError(message);
        } else {
            showError(message);
        }

        AnalyticsEvents.logLogIn(false);
    }
}
