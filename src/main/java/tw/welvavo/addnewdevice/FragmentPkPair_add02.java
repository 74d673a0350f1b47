/*
 * Shows the phone's current Wi-Fi SSID and signal, takes a password, and hands both to a
 * DialogAirKiss that runs AirKiss pairing with the device. A WifiStateReceiver watches Wi-Fi
 * changes, and the WifiStateEvent and RefreshEvent subscribers both call updateWifiInfo to refresh
 * the SSID, signal icon and precondition text. The pairing callback reports back by posting a
 * sticky PairEvent. Its subscriber turns that into navigation to FragmentAddFoundDevice_add04, an
 * error dialog whose answers open help dialogs, or a snackbar. EventBus registration spans onStart
 * to onStop, while the broadcast receiver spans onCreateView to onDestroyView.
 */
package tw.welvavo.addnewdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.dialog.DialogAirKiss;
import tw.welvavo.dialog.DialogAirkissErr;

import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStateResponse;
import unnamed.AirKissDialogListener;
import unnamed.AirKissEncoder;
import unnamed.BaseDialog;
import unnamed.DebugLog;
import unnamed.ShowFragmentEvent;
import unnamed.DeviceUtil;
import unnamed.LoadingDialogFactory;
import unnamed.IndexUtil;
import unnamed.SnackbarFragment;
import unnamed.ToastUtils;
import unnamed.WifiSignalUtil;
import unnamed.WifiStateReceiver;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// Wi-Fi step of adding a device: sends the SSID and password to the device via AirKiss.
public class FragmentPkPair_add02 extends SnackbarFragment {
    @BindView(R.id.tv_airkiss_precondition_description)
    public TextView tvAirkissPreconditionDescription;
    @BindView(R.id.tv_wife_ssid)
    public TextView tvWifiSsid;
    @BindView(R.id.img_wifi_level)
    public ImageView imgWifiSignal;
    @BindView(R.id.ed_wifi_password)
    public EditText edWifiPassword;
    @BindView(R.id.img_wifi_password_show_hide)
    public ImageView imgPasswordShowHide;
    @BindView(R.id.btn_airkiss_start)
    public Button btnAirkissStart;
    public Unbinder unbinder = null;

    /**
     * Mirrored into the EditText by DeviceUtil.setPasswordVisible and reset to false every time
     * the view is created.
     */
    public boolean passwordVisible = false;
    /**
     * Last pairing dialog started by the start button; the PairEvent handler dismisses it when a
     * result arrives, and it stays null until the first click.
     */
    public DialogAirKiss airKissDialog = null;

    // Models.
    public String productType;

    public BaseDialog alertDialog = null;
    public BaseDialog progressDialog = null;

    // Navigation.
    public static FragmentPkPair_add02 newInstance(String productType) {
        FragmentPkPair_add02 fragment = new FragmentPkPair_add02();
        Bundle args = new Bundle();
        // This key must match the one onCreateView reads, or productType stays null.
        args.putString("Product Type", productType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_device_connect, container, false);

        // Must run before any @BindView field is touched; those fields are null until this call.
        unbinder = ButterKnife.bind(this, view);

        // Without arguments the screen has no product type, so it logs the broken precondition and
        // asks the activity to go back.
        if (getArguments() != null) {
            productType = getArguments().getString("Product Type", null);
        } else {
            DebugLog.logInvalidPrecondition();

            getActivity().onBackPressed();
        }

        edWifiPassword.requestFocus();
        getActivity().getWindow().setSoftInputMode(16);

        // Paired with unregisterWifiReceiver in onDestroyView, so each created view registers the
        // receiver once.
        registerWifiReceiver();

        setHasOptionsMenu(true);

        showDetailTitle(getString(R.string.fragment_add_device_hint_client_connect));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterWifiReceiver();

        // After this the bound view fields are null, so nothing that touches them may run later.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts with the password hidden, whatever state an earlier view had.
        passwordVisible = false;
        DeviceUtil.setPasswordVisible(edWifiPassword, passwordVisible);
    }

    // Dialog.
    public DialogAirkissErr airkissErrorDialog = null;
    public BaseDialog wifiHelpDialog = null;
    public BaseDialog routerHelpDialog = null;
    public BaseDialog deviceHelpDialog = null;
    /**
     * A new dialog is built only when none exists or the last one is no longer visible, so
     * repeated results don't stack dialogs. The listener maps the user's reported light to a next
     * step: green opens router help, red opens device help, flicker opens Wi-Fi help, and stable
     * continues to the found-device screen. Each branch dismisses this dialog first.
     */
    public void showAirkissErrorDialog() {
        if ((airkissErrorDialog == null) || (!airkissErrorDialog.isVisible())) {
            airkissErrorDialog = new DialogAirkissErr();
            airkissErrorDialog.setWidthRatio(.8f);

            airkissErrorDialog.setNegativeButtonStyle(new DialogAirkissErr.PairErrListener() {
                @Override
                public void onGreenLight() {
                    airkissErrorDialog.dismissDialog();
                    showRouterHelpDialog();
                }

                @Override
                public void onRedLight() {
                    airkissErrorDialog.dismissDialog();
                    showDeviceHelpDialog();
                }

                @Override
                public void onFlickerLight() {
                    airkissErrorDialog.dismissDialog();
                    showWifiHelpDialog();
                }

                @Override
                public void onStableLight() {
                    airkissErrorDialog.dismissDialog();
                    navigateToFoundDevice();
                }
            });

            airkissErrorDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Uses the same visibility guard as the other help dialogs; the OK button has a null listener,
     * so it only closes the dialog.
     */
    public void showWifiHelpDialog() {
        if ((wifiHelpDialog == null) || (!wifiHelpDialog.isVisible())) {
            wifiHelpDialog = BaseDialog.newInstance();
            wifiHelpDialog.setTitle(getString(R.string.academy));
            wifiHelpDialog.setMessage(getString(R.string.fragment_add_device_error_wifi_caption));
            wifiHelpDialog.setPositiveButton(getString(R.string.all_button_ok), null);
            wifiHelpDialog.show(getChildFragmentManager());
        }
    }

    public void showRouterHelpDialog() {
        if ((routerHelpDialog == null) || (!routerHelpDialog.isVisible())) {
            routerHelpDialog = BaseDialog.newInstance();

            routerHelpDialog.setTitle(getString(R.string.academy));
            routerHelpDialog.setMessage(getString(R.string.fragment_add_device_error_router_caption));
            routerHelpDialog.setPositiveButton(getString(R.string.all_button_ok), null);

            routerHelpDialog.show(getChildFragmentManager());
        }
    }

    public void showDeviceHelpDialog() {
        if ((deviceHelpDialog == null) || (!deviceHelpDialog.isVisible())) {
            deviceHelpDialog = BaseDialog.newInstance();
            deviceHelpDialog.setTitle(getString(R.string.academy));
            deviceHelpDialog.setMessage(getString(R.string.fragment_add_device_error_device_caption));
            deviceHelpDialog.setPositiveButton(getString(R.string.all_button_ok), null);
            deviceHelpDialog.show(getChildFragmentManager());
        }
    }

    /**
     * Shown from updateWifiInfo when no SSID could be read, guarded like the other dialogs against
     * showing twice.
     */
    public final void showProgressDialog() {
        if ((progressDialog == null) || (!progressDialog.isVisible())) {
            progressDialog = LoadingDialogFactory.create(getContext());
            progressDialog.setMessage(getString(R.string.fragment_se_pairing_hint_tv_connecting_airkiss));

            progressDialog.show(getChildFragmentManager());
        }
    }

    // Wi-Fi.
    public final boolean updateWifiInfo() {
        // Returns true only when an SSID was read; the start button relies on this before sending
        // anything. On the way it rewrites the precondition text, the SSID label and the signal
        // icon.
        Context context = getContext();

        if (context == null) {
            DebugLog.logInvalidPrecondition();

            return false;
        }
        // Read the SSID, asking for location access if needed.
        String ssid = null;
        // With location services off, the system location settings open and this pass reports no
        // SSID. A later refresh from onStart, a Wi-Fi event or a RefreshEvent reads it again.
        if (!DeviceUtil.isLocationEnabled(context)) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            ssid = null;
        } else {
            // Request code 1 must match the check in onRequestPermissionsResult, which reruns this
            // method once fine location is granted.
            ssid = DeviceUtil.requestLocationPermission(this, context, 1);
        }
        // Get Wi-Fi signal level.
        int level = 0;
        String displaySsid = ssid;
        WifiInfo wifiInfo = DeviceUtil.getWifiConnectionInfo(context);
        // The signal level needs both an SSID and a WifiInfo. Otherwise level stays 0, the label
        // shows the placeholder, and the progress dialog appears unless prompts are disabled
        // app-wide.
        if ((ssid != null) && (wifiInfo != null)) {
            level = WifiSignalUtil.toLevel(wifiInfo.getRssi());

        } else {
            if (!PKApplication.getInstance().isPromptDisabled()) {
                showProgressDialog();
            }
            displaySsid = "<Unknown SSID>";
        }
        tvAirkissPreconditionDescription.setText(getString(R.string.fragment_server_setting_hint_tv_http_server_configure_precondition, displaySsid));
        tvWifiSsid.setText(displaySsid);

        // Which of these four icons a level picks is decided by IndexUtil.toIndex with length 4;
        // an unknown SSID always passes level 0.
        int[] resIds = new int[]{R.drawable.bg_pk_signal_level_3, R.drawable.bg_pk_signal_level_2, R.drawable.bg_pk_signal_level_1, R.drawable.bg_pk_signal_level_0};
        int signalResId = resIds[IndexUtil.toIndex(resIds.length, level)];
        imgWifiSignal.setImageDrawable(getResources().getDrawable(signalResId));

        // Depends only on the SSID, so a null WifiInfo with a known SSID still returns true with
        // the icon chosen for level 0.
        return (ssid != null);
    }

    public final void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // requireNonNull throws if the fragment is not attached, rather than skipping
        // registration.
        Objects.requireNonNull(getContext()).registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * A single instance is kept so the same object that was registered can be unregistered.
     */
    public BroadcastReceiver wifiStateReceiver = new WifiStateReceiver();
    public final void unregisterWifiReceiver() {
        Objects.requireNonNull(getContext()).unregisterReceiver(wifiStateReceiver);
    }

    // Navigation.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiStateReceiver.WifiStateEvent message) {
        // Clears any stored sticky copy so a later registration does not replay a stale Wi-Fi
        // event.
        EventBus.getDefault().removeStickyEvent(message);

        updateWifiInfo();
    }

    public void navigateToFoundDevice() {
        // The host receives ShowFragmentEvent and shows the next screen; productType is carried
        // forward even when null.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentAddFoundDevice_add04.newInstance(productType)));
    }

    // Broadcast.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivity.RefreshEvent message) {
        updateWifiInfo();
    }

    /**
     * code is meaningful only when success is true; on error it is 0 and the result code is read
     * from action instead.
     */
    public static class PairEvent {
        public ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> action;
        public int code;
        public boolean success;

        public PairEvent(ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> action, int code, boolean success) {
            this.action = action;
            this.code = code;
            this.success = success;
        }
    }

    /**
     * Being sticky, a PairEvent posted while the fragment is stopped is delivered when onStart
     * registers again; removing it here makes sure it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairEvent message) {
        EventBus.getDefault().removeStickyEvent(message);

        // The pairing dialog is closed whatever the outcome.
        if (airKissDialog != null) {
            airKissDialog.dismissDialog();
        }

        // Codes 2 and 3 open the light-state error dialog, 1 continues to the found-device screen,
        // and the three negative codes show a snackbar with a ToastUtils tag. Any other code is
        // ignored and leaves the user on this screen.
        if (message.success) {
            // Result codes reported by the AirKiss pairing callback.
            switch (message.code) {
                case 2:
                case 3:
                    showAirkissErrorDialog();
                    break;
                case 1:
                    navigateToFoundDevice();
                    break;
                case -1003:
                case -1002:
                case -1001:
                    showSnackbar("Cannot pair wifi " + ToastUtils.buildLogTag(message.code));
                    break;
                default:
                    break;
            }
        } else {
            // The error path posts code 0, so the shown code comes from the action's own result
            // code.
            String errorMessage = "Failure_" + ToastUtils.buildLogTag(message.action.getAction().getResultCode());

            showSnackbar("Cannot pair wifi " + errorMessage);
        }
    }

    // Listeners.
    @OnClick
    public void onBtnAddNewDeviceNextClicked() {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();

            return;
        }

        // Stops when no SSID was read. Because updateWifiInfo returns before that can happen, the
        // label read next never holds the placeholder text.
        if (!updateWifiInfo()) {
            return;
        }

        // The SSID is read back from the label updateWifiInfo just wrote, not queried again.
        String ssid = tvWifiSsid.getText().toString();
        String password = edWifiPassword.getText().toString();
        // The encoded bytes are used here only as a check; a null result means the input was
        // rejected, and the toast blames password length.
        if (AirKissEncoder.encode(ssid, password) == null) {
            Toast.makeText(context, "Password length too short ,please try again.", Toast.LENGTH_SHORT).show();

            return;
        }

        airKissDialog = new DialogAirKiss(ssid, password);
        airKissDialog.attachHook(new AirKissDialogListener(this));
        airKissDialog.setListener(new PKRdtConnection.PairWifiViaAirKiss.AirKissCallback() {
            @Override
            public void onStateChanged(ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> action, ActionStateResponse<PKRdtConnection.PairWifiViaAirKiss.ProgressResult> response) {
                super.onStateChanged(action, response);

                DebugLog.logRaw("\u76ee\u524d\u914d\u5c0d\u72c0\u614b = " + response.getState().getState());
                response.getState().getState();

            }

            @Override
            public void onResult(ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> action, ActionResponse<PKRdtConnection.PairWifiViaAirKiss.ErrorResult> response, int code) {
                // Waits 3000 ms, then posts a sticky success event with the callback's code;
                // stickiness keeps the result if the fragment stops during the wait.
                int delay = 3000;
                new Handler().postDelayed(() -> {
                    EventBus.getDefault().postSticky(new PairEvent(action, code, true));
                }, delay);
            }

            @Override
            public void onError(ActionContext<PKRdtConnection.PairWifiViaAirKiss.PairRequest> action, Throwable throwable) {
                DebugLog.logRaw("\u76ee\u524d\u914d\u5c0dFail = " + action.getAction().getResultCode());
                // Posted at once with code 0 and success false, which sends the handler down its
                // failure branch.
                EventBus.getDefault().postSticky(new PairEvent(action, 0, false));
            }
        });

        airKissDialog.presentDialog(getChildFragmentManager());
    }

    @OnClick
    public void onBtnAirkissSkipClicked() {
        // Skips pairing entirely and goes straight to the found-device screen.
        navigateToFoundDevice();
    }

    @OnClick
    public void onImgAddNewDevicePasswordShowHideClicked() {
        passwordVisible = !passwordVisible;
        DeviceUtil.setPasswordVisible(edWifiPassword, passwordVisible);

        // The icon follows the new state so it always shows whether the password is currently
        // visible.
        imgPasswordShowHide.setImageResource(passwordVisible ? R.drawable.ic_pk_obscured_visibility_on_36 : R.drawable.ic_pk_obscured_visibility_off_36);
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus throws if a subscriber registers twice, hence the guard. Registering here also
        // delivers any pending sticky PairEvent, and the refresh below updates Wi-Fi info on every
        // return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateWifiInfo();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Guarded because unregistering a subscriber that is not registered is not allowed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Context context = getContext();
        if (context == null) {
            DebugLog.logInvalidPrecondition();

            return;
        }

        // Code 1 is the request made in updateWifiInfo; the info is refreshed only if fine
        // location is now granted, otherwise the screen stays as it was.
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                updateWifiInfo();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
