/*
 * Full-screen dialog that starts an AirKiss Wi-Fi pairing as soon as it is built with an SSID and
 * password, shows both values, and runs two chained 30-second countdowns for the connecting and
 * searching steps. Pairing callbacks are forwarded to whatever listener was set through
 * setListener; callbacks that arrive while none is set are dropped. The two countdowns share
 * retryCount, and after two full connect-then-search rounds a failed PairEvent is posted on the
 * default EventBus. Cancelling through the confirm dialog and any dismissal stop the pairing task,
 * while dismiss and view teardown cancel the timers.
 */
package tw.welvavo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.addnewdevice.FragmentPkPair_add02;

import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStateResponse;
import unnamed.BaseDialog;
import unnamed.BaseDialogFragment;
import unnamed.DebugLog;
import unnamed.DeviceUtil;
import org.greenrobot.eventbus.EventBus;

public class DialogAirKiss extends BaseDialogFragment {

    /**
     * Hook that dismiss runs once and then clears.
     */
    public interface Stoppable { void stop(); }
    public interface Callback2 {}

    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets the bound view fields
     * below back to null.
     */
    public Unbinder unbinder = null;
    /**
     * Cancel confirmation, kept so a second tap does not stack another copy and so onDestroyView
     * can dismiss it.
     */
    public BaseDialog confirmDialog;
    /**
     * Created only by the two-argument constructor and null on the no-argument path, which is why
     * onDismiss checks it.
     */
    public PKRdtConnection.PairWifiViaAirKiss pairTask;

    
    @BindView(R.id.tv_airkiss_loading_content) public TextView tvAirkissLoadingContent;
    @BindView(R.id.tv_airkiss_wifi_password) public TextView tvAirkissWifiPassword;
    @BindView(R.id.img_airkiss_password_showhide) public ImageView imgAirkissPasswordShowhide;
    @BindView(R.id.checkbox_airkiss_connecting_wifi) public AppCompatCheckBox checkboxAirkissConnectingWifi;
    @BindView(R.id.checkbox_airkiss_searching_device) public AppCompatCheckBox checkboxAirkissSearchingDevice;

    public String ssid;
    public String password;

    /**
     * Current show/hide state of the password text, reset to hidden in onViewCreated.
     */
    public boolean passwordVisible;
    /**
     * Counts finished connect countdowns: 1 after the first, 2 after the retry; searchTimer's
     * onFinish branches on this value.
     */
    public int retryCount = 0;
    public DialogAirKiss.Stoppable stoppable = null;
    public CountDownTimer connectTimer = null;
    public CountDownTimer searchTimer = null;
    /**
     * Outside receiver of pairing callbacks; it may be set after construction because the
     * forwarding callback reads it on each event.
     */
    public PKRdtConnection.PairWifiViaAirKiss.AirKissCallback listener;
    /**
     * Set only when the second search countdown runs out while the dialog is visible.
     */
    public boolean timedOut;

    /**
     * Leaves ssid and password null, so onViewCreated closes the dialog; this covers an instance
     * the framework re-creates without arguments.
     */
    public DialogAirKiss(){
    }

    public DialogAirKiss(String ssid, String password){
        this.ssid = ssid;
        this.password = password;
        // Pairing starts here at construction, before the dialog is shown or attached to any
        // activity.
        this.pairTask = PKRdtConnection.startAirKissPairing(PKApplication.getInstance(), new PKRdtConnection.CommandEncoder(ssid, password), new PKRdtConnection.PairWifiViaAirKiss.AirKissCallback() {
            @Override
            public void onStateChanged(@NonNull ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> args, @NonNull ActionStateResponse<PKRdtConnection.PairWifiViaAirKiss.ProgressResult> progressResponse) {
                // The base callback handles the state change first, then the event is forwarded.
                super.onStateChanged(args, progressResponse);
                if(listener != null){
                    listener.onStateChanged(args, progressResponse);
                }
            }

            @Override
            public void onResult(@NonNull ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> args, @NonNull ActionResponse<PKRdtConnection.PairWifiViaAirKiss.ErrorResult> errorResponse, int state) {
                if(listener != null){
                    listener.onResult(args,errorResponse,state);
                }
            }

            @Override
            public void onError(@NonNull ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> args, @NonNull Throwable throwable) {
                if(listener != null){
                    listener.onError(args,throwable);
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(2131558479, container, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind assumes onCreateView ran; the timers update bound views, so they are cancelled
        // once those views are gone.
        unbinder.unbind();

        if (connectTimer != null) {
            connectTimer.cancel();
        }
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if(confirmDialog != null) confirmDialog.dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal by any route, including back press, stops the pairing.
        if(pairTask != null) pairTask.stopTask();
    }

    @OnClick(R.id.img_airkiss_cancel)
    public void onImgAirkissCancelClicked() {
        showCancelConfirm();
    }

    public final void showCancelConfirm() {
        // A confirm that is already on screen is left as is rather than stacked under a new one.
        if(confirmDialog != null && confirmDialog.isVisible()) return;

        confirmDialog = BaseDialog.newInstance();
        confirmDialog.setTitle(getString(2131886985));
        confirmDialog.setMessage(getString(2131886984));
        confirmDialog.setNegativeButton(getString(2131887118),null);
        confirmDialog.setPositiveButton(getString(2131887142), (view) -> {
            // Stops the pairing, closes the confirm, then dismisses this dialog, whose dismiss
            // cancels the timers.
            pairTask.stopTask();
            confirmDialog.dismissDialog();
            dismiss();
        });
        // Shown through the child fragment manager so the confirm belongs to this dialog's
        // fragment.
        confirmDialog.show(getChildFragmentManager());
    }

    @OnClick(R.id.img_airkiss_password_showhide)
    public void onImgAirkissPasswordShowhideClicked() {
        // Each tap flips the state, and both the text field and the icon follow the new value, so
        // they stay in step.
        passwordVisible = !passwordVisible;

        DeviceUtil.setPasswordVisible(tvAirkissWifiPassword, passwordVisible);

        imgAirkissPasswordShowhide.setImageResource(
                passwordVisible? 2131231105: 2131231104
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to fill the screen; this runs in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without both credentials there is nothing to pair or show, so the dialog closes and the
        // host activity goes back a step.
        if(ssid == null || password == null){
            dismiss();
            getActivity().onBackPressed();
            return;
        }

        tvAirkissLoadingContent.setText(getString(2131886988,ssid));
        tvAirkissWifiPassword.setText(password);
        passwordVisible = false;
        DeviceUtil.setPasswordVisible(tvAirkissWifiPassword, false);
        connectTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Remaining time is shown in truncated whole seconds: 12400 ms displays 12.
                checkboxAirkissConnectingWifi.setText(getString(2131886986) +" " + " " + millisUntilFinished / 1000+" "+getString(2131886567));
                checkboxAirkissSearchingDevice.setText(getString(2131886987));
            }

            public void onFinish() {
                // Counts this connect round before handing over to the search countdown.
                retryCount++;
                checkboxAirkissConnectingWifi.setText(getString(2131886986));
                // searchTimer is assigned later in this same method, so it exists by the time this
                // runs 30 s later.
                searchTimer.start();
            }

        }.start();

        // started by the connect countdown when it finishes
        searchTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The search step is marked active on every tick.
                checkboxAirkissSearchingDevice.setChecked(true);
                checkboxAirkissSearchingDevice.setText(getString(2131886987) + "  " + millisUntilFinished / 1000+" "+getString(2131886567));
            }

            public void onFinish() {
                // first timeout: run both countdowns once more
                if (retryCount == 1) {
                    connectTimer.cancel();
                    // Cancel before start makes the connect countdown run again from a full 30 s.
                    connectTimer.start();
                    // The search step is unchecked again for the new round.
                    checkboxAirkissSearchingDevice.setChecked(false);
                    checkboxAirkissSearchingDevice.setText(getString(2131886987));
                }
                // second timeout: report the pairing as failed
                if(retryCount == 2) {
                    // Timeline: connect ends at 30 s (retryCount 1), search at 60 s, the retried
                    // connect at 90 s (retryCount 2), and search at 120 s reaches here; nothing
                    // restarts after this, and nothing is posted while the dialog is not visible.
                    if(isVisible()) {
                        timedOut = true;
                        // Failure goes to EventBus subscribers of PairEvent, not to listener, and
                        // carries the pairing task's action context.
                        EventBus.getDefault().post(new FragmentPkPair_add02.PairEvent(pairTask.getActionContext(), 0, false));
                    }
                }
            }

        };

    }

    @Override
    public void dismiss(){
        // Timers are cancelled and nulled so a later dismiss or onDestroyView skips them, and
        // stoppable runs at most once per assignment.
        super.dismiss();
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }

        if(stoppable != null) {
            stoppable.stop();
            stoppable = null;
        }
    }

    /**
     * Returns this for chaining; the receiver can be replaced at any time, even while pairing
     * runs.
     */
    public DialogAirKiss setListener(PKRdtConnection.PairWifiViaAirKiss.AirKissCallback callback){
        this.listener = callback;
        return this;
    }


    public void presentDialog(FragmentManager fm) {
        // Presenting a dialog that is already visible is logged and ignored.
        if (isVisible()) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        setStyle(1, 2131951908);
        show(fm, "DialogAirKiss");
    }


    public DialogAirKiss attachHook(Callback2 listener) {
        return this;
    }

}
