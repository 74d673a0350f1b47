/*
 * Account creation is checked on the phone first and only then sent to the cloud. The checks stop
 * at the first failure and show its text. While the request is out the progress bar shows and the
 * button is off; both are restored in the reply callback or at once when the request was not sent.
 */
package tw.welvavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Response;

import unnamed.ApiEvents;
import unnamed.ApiResponseHelper;
import unnamed.AnalyticsEvents;
import unnamed.BaseActivity;
import unnamed.DeviceRequestHelper;

/**
 * Registers a new account with the cloud: e-mail, user name and password (typed twice). On
 * success the login screen gets the e-mail back (extra "Sign up email") and tells the user to
 * confirm it.
 */
public class SignUpActivity extends BaseActivity {

    public EditText emailInput;
    public EditText nameInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView errorText;
    public Button signUpButton;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        emailInput = findViewById(R.id.input_sign_up_email);
        nameInput = findViewById(R.id.input_sign_up_name);
        passwordInput = findViewById(R.id.input_sign_up_password);
        confirmInput = findViewById(R.id.input_sign_up_confirm);
        errorText = findViewById(R.id.sign_up_error);
        signUpButton = findViewById(R.id.button_sign_up);
        progressBar = findViewById(R.id.progress_sign_up);
        signUpButton.setOnClickListener(v -> signUp());
        findViewById(R.id.sign_up_back).setOnClickListener(v -> finish());
    }

    public final void signUp() {
        final String email = emailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Clears the previous attempt's error, so only the current outcome is shown.
        errorText.setText("");

        if (!PKApplication.isValidEmail(email)) {
            errorText.setText(R.string.sign_up_invalid_email);
            return;
        }
        // The password is not trimmed, so spaces count: "abc12" (5 characters) is rejected, "abc12
        // " passes.
        if (password.length() < 6) {
            errorText.setText(R.string.sign_up_short_password);
            return;
        }
        if (!password.equals(confirmInput.getText().toString())) {
            errorText.setText(R.string.sign_up_password_mismatch);
            return;
        }

        // With the button off, a second tap cannot send a second registration.
        progressBar.setVisibility(View.VISIBLE);
        signUpButton.setEnabled(false);
        // A blank name falls back to the e-mail as user name; the returned flag tells whether the
        // request went out, and the lambda runs when it is answered.
        boolean sent = DeviceRequestHelper.register(email, password, name.isEmpty() ? email : name, request -> {
            progressBar.setVisibility(View.GONE);
            signUpButton.setEnabled(true);
            boolean success = ApiResponseHelper.checkResponse(SignUpActivity.this, request, new ApiResponseHelper.ApiErrorCallback() {
                @Override
                public boolean onError(ApiEvents.ApiRequest apiRequest, Response response, String message, int code) {
                    // The backend's message takes the place of any error text.
                    errorText.setText(message);
                    return true;
                }
            });
            AnalyticsEvents.logSignUp(success);
            if (!success) {
                // A reply with no response at all means the cloud was never reached, so the
                // network error text is shown.
                if (request.getResponse() == null) {
                    errorText.setText(R.string.network_error);
                }
                return;
            }
            // RESULT_OK with the e-mail lets the login screen fill it in.
            setResult(RESULT_OK, new Intent().putExtra("Sign up email", email));
            finish();
        });
        // Here the request never went out, so the controls are restored now.
        if (!sent) {
            progressBar.setVisibility(View.GONE);
            signUpButton.setEnabled(true);
        }
    }
}
