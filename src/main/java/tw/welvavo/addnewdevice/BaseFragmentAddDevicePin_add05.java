/*
 * Collects a PIN, plus a matching confirmation when the device needs encryption, and sends it to
 * the DeviceChannel looked up from the fragment arguments. onCreateView finds the channel from the
 * "Uid" and "Lan Search Device Name" arguments. The confirm button then checks the input and the
 * connection status. Finally sendPin chooses changePin or updatePin according to
 * isEncryptionRequired. Subclasses supply refreshState, run on view creation and on every onStart,
 * and connectDevice, used for legacy encrypted devices. The fragment is registered on the default
 * EventBus only between onStart and onStop.
 */
package tw.welvavo.addnewdevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import unnamed.ConnectionListener2;
import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.DeviceChannelManager;
import unnamed.DeviceUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.GateDevice;
import unnamed.KeyboardUtils;
import unnamed.SnackbarFragment;
import tw.welvavo.R;

/**
 * Base screen for entering a device PIN (and its confirmation) and sending it to the device.
 */
public abstract class BaseFragmentAddDevicePin_add05 extends SnackbarFragment {
    public Unbinder unbinder = null;
    @BindView(R.id.et_pin) public EditText etPin;
    @BindView(R.id.et_confirm_pin) public EditText etConfirmPin;
    @BindView(R.id.img_new_device_confirm_pin_show_hide) public ImageView imgConfirmPinShowHide;
    @BindView(R.id.img_new_device_pin_show_hide) public ImageView imgPinShowHide;
    @BindView(R.id.tv_pin_confirm) public Button tvPinConfirm;
    @BindView(R.id.progress_adding_new_device) public ProgressBar progressAddingDevice;
    @BindView(R.id.tv_pin_6_digits) public TextView tvRetypePin;
    @BindView(R.id.tv_new_device_pin_2_underline) public View viewRepeatPinUnderline;

    @BindView(R.id.tv_pin_error) public TextView tvPinError;
    @BindView(R.id.tv_pin2_error) public TextView tvPin2Error;

    /**
     * Mirrors the last value passed to setLoading; it becomes true when a PIN send or a legacy
     * connect starts.
     */
    public boolean loading = false;
    public String pendingPin = null; // PIN most recently sent to the device
    /**
     * Set by sendPin from isEncryptionRequired at send time, so it reflects how the last PIN was
     * sent.
     */
    public boolean usesEncryption;

    /**
     * Looked up once in onCreateView; it stays null when arguments are missing, which makes the
     * confirm button return early.
     */
    public DeviceChannel device = null;
    public String uid = null;
    public String deviceName = null;

    /**
     * Show/hide state for each PIN field, toggled by its eye icon; both start hidden.
     */
    public boolean pinVisible = false;
    public boolean confirmPinVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_add_new_device_05, container, false);
        // Binding comes before anything touches the views, including the showDetailTitle call below.
        unbinder = ButterKnife.bind(this, rootView);

        // The uid and the LAN device name together key the channel lookup; either is null if
        // absent from the arguments.
        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            deviceName = getArguments().getString("Lan Search Device Name", null);
            device = DeviceChannelManager.getDeviceChannel(uid, deviceName);

            if (device == null) {
                getActivity().onBackPressed();
            } else {
                device.setListener((ConnectionListener2) null);
            }
        } else {
            DebugLog.logInvalidPrecondition();
        }

        // Menu
        setHasOptionsMenu(true);

        showDetailTitle(getString(R.string.please_enter_pin));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, all view fields are null; a second unbind on the same binding throws
        // IllegalStateException, so this must run once per bind.
        unbinder.unbind();
    }

    @OnClick(R.id.img_new_device_pin_show_hide)
    public void onImgAddNewDevice05PinClicked() {
        // Flips the state, applies it to etPin through DeviceUtil, then shows the blue eye when
        // visible and the gray eye when hidden.
        pinVisible = !pinVisible;
        DeviceUtil.setPasswordVisible(etPin, pinVisible);
        imgPinShowHide.setImageResource(pinVisible ? R.drawable.baseline_eye_blue_24 : R.drawable.baseline_eye_gray_24);
    }

    @OnClick(R.id.img_new_device_confirm_pin_show_hide)
    public void onImgAddNewDevice05RepeatPinClicked() {
        confirmPinVisible = !confirmPinVisible;
        DeviceUtil.setPasswordVisible(etConfirmPin, confirmPinVisible);
        imgConfirmPinShowHide.setImageResource(confirmPinVisible ? R.drawable.baseline_eye_blue_24 : R.drawable.baseline_eye_gray_24);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard keeps a repeated onStart from registering twice; refreshState runs on each
        // start so subclasses can resync the UI with the device.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshState();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(R.id.tv_pin_confirm)
    public void onTvPinConfirmClicked() {
        hideKeyboard();

        // Runs after the keyboard is hidden; a detached fragment or a missing channel only logs
        // and does nothing.
        if (getContext() == null || device == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (device.supportsEncryption() && device.isLegacy()) {
            // Legacy encrypted devices skip the PIN check and connect directly
            setLoading(true);
            connectDevice();

            return;
        }

        // Status 1001 is rejected before any input check with a can't-reach message; other
        // statuses fall through and are checked again by checkDeviceConnected.
        if (device.getConnectionStatus() == 1001) {
            showSnackbar(getString(R.string.cant_reach_the_device_please_try_again));
            return;
        }

        final String pin;
        final String confirmPin;

        // Encrypted non-legacy devices need both fields at length GateDevice.minPositionDefault
        // and with equal text; the length check runs first, so a short pair that also differs
        // reports only the length error.
        if (isEncryptionRequired(device)) {
            pin =     etPin.getText().toString();
            confirmPin = etConfirmPin.getText().toString();
            if (pin.length()        != GateDevice.minPositionDefault ||
                confirmPin.length() != GateDevice.minPositionDefault) {

                showSnackbar(getString(R.string.please_enter_6_digit_pin));
                return;
            }

            if (!pin.equals(confirmPin)) {
                showSnackbar(getString(R.string.pins_do_not_match));
                return;
            }
        } else {
            // Without encryption only the first field is read; whatever etConfirmPin holds is
            // ignored.
            pin = etPin.getText().toString();
            if (pin.length() != GateDevice.minPositionDefault) {
                showSnackbar(getString(R.string.please_enter_6_digit_pin));
                return;
            }
        }

        // Check before loading PIN
        if (!checkDeviceConnected(device)) {
            return;
        }

        // Loading is set before the send so the confirm button is disabled while waiting; this
        // class never calls setLoading(false) itself.
        setLoading(true);
        sendPin(device, pin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus
        KeyboardUtils.showKeyboard(etPin);

        refreshState();
        // Cleared after refreshState has run, so refreshState here still sees any PIN left from an
        // earlier send.
        pendingPin = null; // Clear any previous pending PIN
    }

    // General UI methods
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Both views are null after unbind, so a late call only records the flag without touching
        // the UI.
        if (progressAddingDevice != null && tvPinConfirm != null) {
            progressAddingDevice.setVisibility(loading ? View.VISIBLE : View.GONE);

            // Enable or disable touch after display updated
            tvPinConfirm.setEnabled(!loading);
        }
    }

    /**
     * Shows or hides the whole confirmation row (field, eye icon, label, underline) together, and
     * sets etPin's IME action to Next when a second field follows or Done when it is the only
     * field.
     */
    public void setConfirmPinVisible(boolean visible) {
        if (etConfirmPin != null) {
            etConfirmPin.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (imgConfirmPinShowHide != null) {
            imgConfirmPinShowHide.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (tvRetypePin != null) {
            tvRetypePin.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (viewRepeatPinUnderline != null) {
            viewRepeatPinUnderline.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (etPin != null) {
            etPin.setImeOptions(visible ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * A null message hides and empties both error labels; any other message is shown under both
     * fields at once.
     */
    public void showPinError(String message) {
        tvPinError.setVisibility(message == null ? View.GONE : View.VISIBLE);
        tvPin2Error.setVisibility(message == null ? View.GONE : View.VISIBLE);

        tvPinError.setText(message == null ? "" : message);
        tvPin2Error.setText(message == null ? "" : message);
    }

    public boolean checkDeviceConnected(DeviceChannel device) {
        // Only statuses 1002 and 1003 count as connected; any other status shows a snackbar and
        // disconnects the channel before returning false.
        if (device.getConnectionStatus() == 1002 ||
                device.getConnectionStatus() == 1003) {
            return true;
        } else {
            showSnackbar(getString(R.string.device_disconnected_please_try_again));
            device.disconnect();
            return false;
        }
    }

    // Override this method
    public abstract void refreshState();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_new_device_05_pin, menu);
    }

    // Override this method
    public abstract void connectDevice();

    // PIN error checking
    public boolean validatePins() {
        // Both error labels start hidden and are shown again only on failure, always with the same
        // text. Example: a correct-length PIN with a shorter confirmation gets the length text,
        // and two correct-length strings that differ get the mismatch text.
        tvPinError.setVisibility(View.GONE);
        tvPin2Error.setVisibility(View.GONE);

        String pin =        etPin.getText().toString();
        String confirmPin = etConfirmPin.getText().toString();

        if (pin != null && confirmPin != null) {
            if (pin.length()        == GateDevice.minPositionDefault &&
                confirmPin.length() == GateDevice.minPositionDefault &&
                pin.equals(confirmPin)) {
                return true;
            } else {
                tvPinError.setVisibility(View.VISIBLE);
                tvPin2Error.setVisibility(View.VISIBLE);

                if (pin.length()        == GateDevice.minPositionDefault &&
                        confirmPin.length() == GateDevice.minPositionDefault) {

                    if (!pin.equals(confirmPin)) { // To differentiate between length error and mismatch error
                        tvPinError.setText(getString(R.string.pins_do_not_match));
                        tvPin2Error.setText(getString(R.string.pins_do_not_match));
                    }
                } else {
                    tvPinError.setText(getString(R.string.please_enter_6_digit_pin));
                    tvPin2Error.setText(getString(R.string.please_enter_6_digit_pin));
                }
                return false;
            }
        } else {
            DebugLog.logInvalidPrecondition();
            return false;
        }
    }

    public String getPin() {
        // Returns an empty string instead of null when the field has no Editable.
        return etPin.getText() == null ? "" : etPin.getText().toString();
    }

    // PIN upload
    public void sendPin(DeviceChannel device, String pin) {
        // Any queued command is dropped before the new PIN is recorded and sent.
        device.clearPendingCommand();
        pendingPin = pin;

        // Encrypted non-legacy devices get the PIN as a String through changePin; others get its
        // bytes in the platform default charset through updatePin and are then marked active.
        usesEncryption = isEncryptionRequired(device);
        if (usesEncryption) {
            device.changePin(pin);
        } else {
            device.updatePin(pin.getBytes());
            device.markActive();
        }
    }

    public boolean isEncryptionRequired(DeviceChannel device) {
        if (device == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        // True only for encryption-capable non-legacy channels. onTvPinConfirmClicked sends legacy
        // encrypted channels to connectDevice before it consults this. A null channel logs and
        // counts as no encryption.
        return device.supportsEncryption() && !device.isLegacy();
    }
}
