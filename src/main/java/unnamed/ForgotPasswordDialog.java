/*
 * Builds a dialog whose OK button runs send(). send() reads the e-mail field and marks an empty
 * one with an error, leaving the dialog open. Otherwise it closes the dialog first and then asks
 * the cloud for the reset mail. The answer comes back as a ForgotPasswordEvent posted sticky, so a
 * subscriber that registers only after the answer has arrived still receives it.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.R;

/**
 * Asks for the account's e-mail and has the cloud send a password-reset mail to it. The answer
 * is posted (sticky) as a ForgotPasswordEvent for the login screen.
 */
public class ForgotPasswordDialog extends BaseDialog {

    /**
     * success is worked out from the request by ResponseUtils.isSuccessful; response keeps the
     * whole request so a subscriber can read the cloud's details.
     */
    public static class ForgotPasswordEvent {
        public boolean success;
        public DeviceEvents.ForgetPasswordRequest response;

        public ForgotPasswordEvent(boolean success, DeviceEvents.ForgetPasswordRequest response) {
            this.success = success;
            this.response = response;
        }
    }

    public EditText emailInput;

    public static ForgotPasswordDialog newInstance(Context activity, String account) {
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.setTitle(activity.getString(R.string.forgot_password_title));
        dialog.setMessage(activity.getString(R.string.forgot_password_message));
        dialog.setCustomLayoutWithListener(R.layout.dialog_forgot_password, layout -> {
            // emailInput is set only once the custom layout is inflated, which is why send()
            // checks it for null.
            dialog.emailInput = layout.findViewById(R.id.et_forgot_password_email);
            dialog.emailInput.setText(account);
        });
        dialog.setNegativeButton(activity.getString(R.string.dialog_cancel), null);
        dialog.setPositiveButton(activity.getString(R.string.dialog_ok), v -> dialog.send());
        return dialog;
    }

    public void send() {
        if (emailInput == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.forgot_password_empty));
            return;
        }
        // The dialog is gone before the request starts, so the result can reach the user only
        // through the event bus.
        dismissDialog();
        DeviceRequestHelper.forgetPassword(email, request ->
                EventBus.getDefault().postSticky(new ForgotPasswordEvent(ResponseUtils.isSuccessful(request), request)));
    }
}
