/*
 * Lets the user enter a new e-mail address and submit it. The confirm click checks the text, shows
 * or clears an inline alert, and sends a modify-email request only when PKApplication.isValidEmail
 * accepts the address. The result comes back as a ModifyEmailRequest event on the main thread,
 * which is delivered only between onStart and onStop while the fragment is registered on the
 * default EventBus. An accepted response closes the screen through the activity's back handling.
 * Views are bound in onCreateView and released in onDestroyView, so the click handlers and
 * onViewCreated rely on that order.
 */
package tw.welvavo;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DeviceEvents.ModifyEmailRequest;
import unnamed.ApiResponseHelper;
import unnamed.DebugLog;
import unnamed.DeviceRequestHelper;
import unnamed.KeyboardUtils;
import unnamed.SnackbarFragment;

public class FragmentAccountEditor extends SnackbarFragment {
    @BindView(R.id.tv_alert) public TextView tvAlert;
    @BindView(R.id.et_new_email) public EditText etNewEmail;
    @BindView(R.id.linearLayout1) public LinearLayout linearLayout1;

    /**
     * Set in onCreateView and released in onDestroyView; a second unbind call throws, because the
     * binding clears its target on the first call.
     */
    public Unbinder unbinder = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623946, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558495, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        showDetailTitle(getString(2131886259));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.et_new_email)
    public void onEditTextMailClick() {
        // Tapping the field clears an earlier validation error and restores the background that
        // onViewClicked uses for a valid address.
        tvAlert.setVisibility(View.INVISIBLE);
        tvAlert.setText("");
        linearLayout1.setBackgroundResource(2131231490);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModifyEmailRequest request) {
        // Any response that ApiResponseHelper rejects returns here, so the screen stays open for
        // another try.
        if (!ApiResponseHelper.checkResponse(getContext(), request, null)) {
            return;
        }

        ComponentActivity activity = getActivity();
        if (activity == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        activity.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only when not already registered, because EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.bt_confirm)
    public void onViewClicked() {
        if (etNewEmail.getText() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        String email = etNewEmail.getText().toString();
        boolean isMailValid = PKApplication.isValidEmail(email);
        String errorMsg = "";
        if (!isMailValid) {
            errorMsg = getString(2131887083);
        }

        // The alert and the background change together: invalid input shows the message with the
        // second background, and valid input hides the alert.
        tvAlert.setVisibility(isMailValid ? View.INVISIBLE : View.VISIBLE);
        tvAlert.setText(errorMsg);
        linearLayout1.setBackgroundResource(isMailValid ? 2131231490 : 2131231488);

        // send modify email request
        if (isMailValid) {
            // The outcome arrives later through onMessageEvent.
            DeviceRequestHelper.modifyEmail(email, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound fields are already set here, because onCreateView ran ButterKnife.bind first.
        etNewEmail.setHint(2131886833);
        // The e-mail variation gives an address-oriented soft keyboard, which is shown right away.
        etNewEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        KeyboardUtils.showKeyboard(etNewEmail);
    }
}
