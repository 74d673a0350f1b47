/*
 * Shows a full-screen dialog with the Wi-Fi name and password being sent to a device, and counts
 * down through two stages. Both timers report the seconds left to an optional progress listener. A
 * 30-second connect timer starts a 30-second search timer when it finishes. The first search
 * finish restarts the connect timer, and the second search finish marks the result as failed and
 * dismisses. dismiss() stops both timers and, unless the cancel icon was used, passes the result
 * flag to the result listener.
 */
package tw.welvavo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tw.welvavo.R;

import unnamed.DebugLog;
import unnamed.DeviceUtil;
import androidx.fragment.app.DialogFragment;
import unnamed.BaseDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 扣時倒數的Dialog，
 */
public class DialogWifiSettingCounting extends BaseDialogFragment
{
    /**
     * Taken from getContext() in onViewCreated; the timer callbacks read it to build their labels.
     */
    public Context context;
    public String ssid;
    public String password;
    /**
     * Starts false and is flipped by each tap on the show/hide icon.
     */
    public boolean passwordVisible;
    /**
     * Receives whole seconds left from both timers on every tick; may stay null.
     */
    public CountdownProgressListener progressListener = null;
    // 參考元件
    @BindView(R.id.imgWifiParingCancel) public ImageView imgWifiParingCancel;

    @BindView(R.id.tvLoadingTitle) public TextView tvLoadingTitle;
    @BindView(R.id.tvLoadingContent) public TextView tvLoadingContent;

    @BindView(R.id.tvWifiPassword) public TextView tvWifiPassword;
    @BindView(R.id.imgPasswordShowhide) public ImageView imgPasswordShowhide;

    @BindView(R.id.checkboxConnectingWifi) public AppCompatCheckBox checkboxConnectingWifi;
    @BindView(R.id.checkboxSearchingDevice) public AppCompatCheckBox checkboxSearchingDevice;
    @BindView(R.id.imgBottomProgress) public ImageView imgBottomProgress;

    public Unbinder unbinder = null;
    /**
     * Counts finishes of connectTimer: 0 during the first connect stage, 1 after it, 2 after the
     * second; searchTimer.onFinish reads it to choose between restarting and failing.
     */
    public int connectStage = 0;
    public boolean resultSuccess = true;
    public boolean is_cancelled = false;
    public OnResultListener resultListener = null;
    /**
     * Both timers are cancelled and nulled by dismiss() and again by onDestroyView.
     */
    public CountDownTimer connectTimer = null;
    public CountDownTimer searchTimer = null;

    /**
     * If either value is null, onViewCreated closes the dialog at once instead of starting the
     * countdown.
     */
    public DialogWifiSettingCounting(String ssid, String password)
    {
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_wifisetting_counting, container, false);
        // The binding is released in onDestroyView, after which the bound view fields are null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.imgWifiParingCancel)
    public void onCancelClicked()
    {
        // Optional; it runs before the cancel flag is set and the dialog closes.
        if(cancelListener != null)
        {
            cancelListener.onCancel();
        }

        // Must be set before dismiss() runs, so that dismiss() skips the result listener after a user cancel.
        is_cancelled = true;
        dismiss();
    }

    @OnClick(R.id.imgPasswordShowhide)
    public void onPasswordShowHideClicked()
    {
        // Flips the flag, applies it to the password text and swaps the icon to match the new
        // state.
        passwordVisible = !passwordVisible;
        DeviceUtil.setPasswordVisible(tvWifiPassword, passwordVisible);
        imgPasswordShowhide.setImageResource((passwordVisible) ?
                R.drawable.img_wifisetting_visibility : R.drawable.img_wifisetting_visibility_off);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Stretches the dialog window to fill the screen; getDialog() is null when the
            // fragment is not shown as a dialog.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        this.context = getContext();
        // Without a context or credentials nothing can be shown, so the dialog closes and the host
        // activity goes back; no timer is created on this path.
        if(context == null || ssid == null || password == null)
        {
            dismiss();
            getActivity().onBackPressed();
            return;
        }

        // The SSID fills the placeholder of the loading text.
        String loadingString = context.getString(R.string.airkiss_loading_content,ssid);
        tvLoadingContent.setText(loadingString);
        tvWifiPassword.setText(password);
        // Runs 30 s with a tick each second; the label uses integer division, so a tick at 29,400
        // ms left reads 29. searchTimer is assigned just below, long before this timer's first
        // finish reads it.
        connectTimer = new CountDownTimer(30000, 1000)
        {
            // Override methods

            @Override
            public void onTick(long millisUntilFinished)
            {
                // A late tick can arrive after unbind has nulled the views, hence the null checks.
                if (checkboxConnectingWifi != null)
                {
                    checkboxConnectingWifi.setText(context.getString(
                            R.string.search_symbol) + "  " + millisUntilFinished / 1000 + " " + context.getString(R.string.second));
                }

                if (checkboxSearchingDevice != null)
                {
                    checkboxSearchingDevice.setText(context.getString(R.string.airkiss_loading_content_searching));
                }

                if(progressListener != null)
                {
                    progressListener.onProgress((int)((millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish()
            {
                // The first finish moves connectStage to 1, the second to 2.
                connectStage++;

                if (checkboxConnectingWifi != null)
                {
                    checkboxConnectingWifi.setText(context.getString(R.string.search_symbol));
                }

                // Hands over to the search stage; from here progress comes from searchTimer.
                searchTimer.start();
            }
        }.start();

        // Created but not started here; only connectTimer.onFinish starts it.
        searchTimer = new CountDownTimer(30000, 1000)
        {
            // Override methods
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (checkboxSearchingDevice != null)
                {
                    // The ticked search box marks the search stage as active.
                    checkboxSearchingDevice.setChecked(true);
                    checkboxSearchingDevice.setText(context.getString(R.string.airkiss_loading_content_searching) + "  " + millisUntilFinished / 1000 + " " + context.getString(R.string.second));

                }
                if(progressListener != null)
                {
                    progressListener.onProgress((int)((millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish()
            {
                // After the first search round the connect stage runs a second time, with the
                // search box unticked and its label reset; that connect finish makes connectStage
                // 2.
                if (connectStage == 1)
                {
                    connectTimer.cancel();
                    connectTimer.start();
                    if (checkboxSearchingDevice != null) {
                        checkboxSearchingDevice.setChecked(false);
                        checkboxSearchingDevice.setText(context.getString(R.string.airkiss_loading_content_searching));
                    }
                }

                // If the fragment is not visible at the final finish, no result is reported and
                // the dialog is left as it is.
                if (connectStage == 2 && isVisible())
                {
                    // This is the only place that sets a failed result. Every other call to dismiss()
                    // reports the default true.
                    resultSuccess = false;
                    dismiss();
                }

            }
        };
    }

    @Override
    public void onDestroyView()
    {
        // Timers are stopped here as well, so they do not keep ticking after the view is gone when
        // dismiss() was never called.
        super.onDestroyView();
        if(unbinder != null)
        {
            unbinder.unbind();
        }

        if(connectTimer != null)
        {
            connectTimer.cancel();
            connectTimer = null;
        }

        if(searchTimer != null)
        {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    @Override
    public void dismiss()
    {
        // super.dismiss() is only called while showing and resumed, and an IllegalArgumentException from
        // it is logged, not thrown.
        if (getDialog() != null && getDialog().isShowing() && isResumed()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                DebugLog.logError(e.toString());
            }
        }

        // Timers are nulled after cancel, so a repeated dismiss() or onDestroyView skips them.
        if(connectTimer != null)
        {
            connectTimer.cancel();
            connectTimer = null;
        }

        if(searchTimer != null)
        {
            searchTimer.cancel();
            searchTimer = null;
        }

        // 取消的時候，不回溯
        if(is_cancelled)
        {
            return;
        }

        // With no listener the result is dropped.
        if(resultListener != null)
        {
            resultListener.onResult(resultSuccess);
        }
    }

    public void showDialog(FragmentManager fm)
    {
        // Showing again while already visible is refused and logged.
        if(isVisible())
        {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // The style has to be set before show() creates the dialog.
        setStyle(1, R.style.appDialogBase);
        show(fm, "DialogAirKiss");
    }

    // Assign methods

    public void setProgressListener(CountdownProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public DialogWifiSettingCounting setResultListener(OnResultListener resultListener)
    {
        this.resultListener = resultListener;
        return this;
    }

    // Inner types

    public interface CountdownProgressListener
    {
        /**
         * The returned int is not used by either timer.
         */
        public int onProgress(int remain);
    }

    public interface OnCancelListener
    {
        void onCancel();
    }

    /**
     * Assigned directly, since no setter exists; onCancelClicked calls it before the dialog
     * closes.
     */
    public OnCancelListener cancelListener;

    public interface OnResultListener
    {
        /**
         * Receives true unless the final search stage ran out, and is never called after a user
         * cancel.
         */
        void onResult(boolean isSucces);
    }

}
