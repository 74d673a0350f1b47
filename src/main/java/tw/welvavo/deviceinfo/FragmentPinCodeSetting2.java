/*
 * Lets the user type a new device PIN twice, sends it to the device, and reacts when the device
 * answers. The arguments carry the uid, the product index and a permissionChange flag, and
 * onCreateView fetches the device connection. The confirm button checks that both fields are
 * non-empty and equal, stores the value in newPin and calls changePin. While the fragment is
 * resumed it listens on the EventBus; a ConnectStageEvent of type 1 for the same uid writes newPin
 * to the device, the connection and the application store. If permissionChange is set it then asks
 * the server to transfer permission; otherwise it opens the reset-device screen.
 */
package tw.welvavo.deviceinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.ThreadMode;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import org.greenrobot.eventbus.EventBus;
import unnamed.ConnectStageEvent;
import androidx.core.content.ContextCompat;
import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.DeviceRequestHelper;
import unnamed.ShowFragmentEvent;
import unnamed.DeviceUtil;
import unnamed.FragmentResetDeviceSetting;
import unnamed.GateDevice;
import unnamed.KeyboardUtils;
import unnamed.PermissionUpdatedEvent;
import unnamed.SnackbarFragment;
import org.greenrobot.eventbus.Subscribe;

public class FragmentPinCodeSetting2 extends SnackbarFragment{

    @BindView(R.id.function_view_fragment_title) public TextView tvAddNewDevice05Title;
    @BindView(R.id.addNewDevice_general_progressBar_progressAddingDevice01) public ProgressBar progressAddingDevice;
    @BindView(R.id.function_view_fragment_pinCode1_EditText_pin) public EditText etPin;
    @BindView(R.id.function_view_fragment_pinCode1_imageview_pin_showHide) public ImageView imgPinShowHide;
    @BindView(R.id.function_view_fragment_pinCode1_view_pinUnderLine) public View viewAddNewDevice05PinUnderline;
    @BindView(R.id.function_view_fragment_pinCode1_textview_error_tpin_mismatch) public TextView tvPinError;
    @BindView(R.id.function_view_fragment_pinCode2_EditText_retype_pin) public EditText etConfirmPin;
    @BindView(R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide) public ImageView imgConfirmPinShowHide;
    @BindView(R.id.function_view_fragment_pinCode2_view_repeatPinUnderLine) public View viewAddNewDevice05RepeatPinUnderline;
    @BindView(R.id.function_view_fragment_pinCode2_textview_error_tpin_mismatch) public TextView tvPin2Error;
    @BindView(R.id.function_view_fragment_button_confirmPin) public Button tvPinConfirm;

    public Unbinder unbinder;
    public String uid;
    public int productIndex;
    public GateDevice device;
    public DeviceChannel pinSetting;
    /**
     * Chooses what happens after a successful change: the server permission transfer when true, or
     * the reset-device screen when false. FragmentPinCodeSetting1 always passes false.
     */
    public boolean permissionChange = false;
    public boolean pinVisible = false;
    /**
     * Kept apart from pinVisible so that each field can be shown or hidden on its own.
     */
    public boolean confirmPinVisible = false;
    /**
     * Shared between the confirm handler and onMessageEvent. It is reset to "" on every confirm
     * press and set only once validation passes, so a rejected attempt leaves it empty.
     */
    public String newPin = "";

    public static FragmentPinCodeSetting2 newInstance(String uid, int productIndex, boolean permissionChange) {
        FragmentPinCodeSetting2 fragment = new FragmentPinCodeSetting2();
        Bundle args = new Bundle();

        args.putString("Uid", uid);
        args.putInt("Product Index", productIndex);
        // The key "permission_change" must match the one read in onCreate.
        args.putBoolean("permission_change", permissionChange);

        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            uid = getArguments().getString("Uid");
            productIndex = getArguments().getInt("Product Index");
            // getBoolean falls back to false when the key is absent.
            permissionChange = getArguments().getBoolean("permission_change");
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623946, menu);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(2131558500, container, false);

        unbinder = ButterKnife.bind(this, contentView);

        device = PKApplication.getDevice(uid);

        if (device == null) {
            getActivity().onBackPressed();
        } else {
            pinSetting = device.getConnection();
            if (pinSetting == null) {
                DebugLog.logInvalidPrecondition();
            }
        }

        tvAddNewDevice05Title.setText(getString(2131887012));
        tvPinConfirm.setText(getString(2131887108));

        KeyboardUtils.showKeyboard(etPin);

        // Returning false lets the touch still reach the EditText for focus and cursor placement.
        // clearErrors runs on every touch event, including moves.
        etPin.setOnTouchListener((v, event) -> {
            clearErrors();
            return false;
        });

        etConfirmPin.setOnTouchListener((v, event) -> {
            clearErrors();
            return false;
        });

        setToolbarTitle(getString(2131887167));
        setHasOptionsMenu(true);

        return contentView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.function_view_fragment_pinCode1_EditText_pin,
            R.id.function_view_fragment_pinCode1_imageview_pin_showHide,
            R.id.function_view_fragment_pinCode2_EditText_retype_pin,
            R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide,
            R.id.function_view_fragment_button_confirmPin})
    public void onViewClicked(View view) {
        // Clicks on the fields are handled as well as touches, so errors clear whichever path
        // delivers the tap first.
        switch (view.getId()) {

            case R.id.function_view_fragment_pinCode1_imageview_pin_showHide:
                pinVisible = !pinVisible;

                DeviceUtil.setPasswordVisible(etPin, pinVisible);
                imgPinShowHide.setImageResource(pinVisible ? 2131231103 : 2131231101);
                break;

            case R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide:
                confirmPinVisible = !confirmPinVisible;

                DeviceUtil.setPasswordVisible(etConfirmPin, confirmPinVisible);
                imgConfirmPinShowHide.setImageResource(confirmPinVisible ? 2131231103 : 2131231101);
                break;

            case R.id.function_view_fragment_pinCode2_EditText_retype_pin:
            case R.id.function_view_fragment_pinCode1_EditText_pin:
                clearErrors();
                break;

            case R.id.function_view_fragment_button_confirmPin:
                // Cleared before validation, so a reply to this press never stores a value from an
                // earlier attempt.
                newPin = "";
                String pin = etPin.getText().toString();
                String confirmPin = etConfirmPin.getText().toString();
                // Stale errors from the previous attempt disappear before the new checks run.
                clearErrors();

                // If either field is empty, the press does nothing and shows no message.
                if (pin.equals("") || confirmPin.equals("")) return;

                // On a mismatch, both underlines and both messages are flagged, because neither
                // entry can be trusted over the other.
                if (!pin.equals(confirmPin)) {
                    // ContextCompat.getColor needs a Context, and getContext returns null once the
                    // fragment is detached.
                    if (getContext() == null) return;
                    viewAddNewDevice05PinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099676));
                    viewAddNewDevice05RepeatPinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099676));

                    tvPinError.setVisibility(View.VISIBLE);
                    tvPin2Error.setVisibility(View.VISIBLE);

                    return;
                }

                if (pinSetting == null) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // Remembered until the device answers in onMessageEvent.
                newPin = pin;
                // The result arrives later as a ConnectStageEvent. For example, typing "4321"
                // twice sets newPin to "4321" and sends it, and a type-1 reply then stores "4321".
                pinSetting.changePin(pin);

                break;

            default:
                break;
        }
    }

    /**
     * Resets both underlines to the normal colour and hides both messages; it does nothing while
     * detached.
     */
    public final void clearErrors() {
        if (getContext() == null) return;
        viewAddNewDevice05PinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099756));
        viewAddNewDevice05RepeatPinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099756));
        tvPinError.setVisibility(View.GONE);
        tvPin2Error.setVisibility(View.GONE);
    }

    /**
     * Both onStart and onResume check isRegistered first, because EventBus rejects registering the
     * same subscriber twice.
     */
    @Override public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After onPause, events posted before the next onResume are not delivered to this fragment,
     * including a device reply.
     */
    @Override public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch views, the snackbar and
     * toasts directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStageEvent event) {
        DebugLog.logRaw(String.format(
                "[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s, isTimeOut = %s",
                event.getMessage(), event.getUid(), event.getType(), event.isTimeout()
        ));

        String uid = event.getUid();
        // Events for other devices are dropped, and a null uid drops every event.
        if (this.uid == null || !this.uid.equals(uid)) {
            return;
        }

        if (pinSetting == null) {
            DebugLog.logInvalidPrecondition();
            showSnackbar(getString(2131887181));
            return;
        }

        // Only type 1 is handled; any other type has no effect here.
        switch (event.getType()) {

            case 1:
                // The device is looked up again instead of reusing the field, and the save is
                // skipped if it is gone.
                GateDevice device = PKApplication.getDevice(this.uid);
                if (device != null) {
                    device.setPinCode(newPin);
                    PKApplication.getInstance().saveDevice(device);
                }

                // String.getBytes uses the platform default charset to encode the PIN for the
                // connection.
                pinSetting.updatePin(newPin.getBytes());
                PKApplication.storeDevicePin(this.uid, newPin);

                if (permissionChange) {
                    DeviceRequestHelper.transferPermission(this.uid, 1,
                            null,
                            response -> {
                                // The branch follows the HTTP status of the transfer response.
                                switch (response.getResponse().code()) {
                                    case HttpURLConnection.HTTP_CREATED: // 建立成功
                                        // On 201, the device list is reloaded. A sticky
                                        // PermissionUpdatedEvent is posted so subscribers that
                                        // register later still receive it, and the screen goes
                                        // back if it is still attached.
                                        DeviceRequestHelper.requestDeviceList(
                                                result -> {
                                                    EventBus.getDefault().postSticky(new PermissionUpdatedEvent());
                                                    if (getActivity() != null) {
                                                        getActivity().onBackPressed();
                                                    }
                                                }
                                        );
                                        break;
                                    // The 403, 400 and 404 branches all show the same formatted
                                    // toast with the status code, for example "403"; any other
                                    // code gives no feedback.
                                    case HttpURLConnection.HTTP_FORBIDDEN: // 權限問題
                                        if (getContext() == null) break;
                                        Toast.makeText(getContext(), getContext().getString(2131887113, String.valueOf(response.getResponse().code())), Toast.LENGTH_SHORT).show();
                                        break;
                                    case HttpURLConnection.HTTP_BAD_REQUEST: // 參數有誤
                                        if (getContext() == null) break;
                                        Toast.makeText(getContext(), getContext().getString(2131887113, String.valueOf(response.getResponse().code())), Toast.LENGTH_SHORT).show();
                                        break;
                                    case HttpURLConnection.HTTP_NOT_FOUND:
                                        if (getContext() == null) break;
                                        Toast.makeText(getContext(), getContext().getString(2131887113, String.valueOf(response.getResponse().code())), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            });


                } else {
                    EventBus.getDefault().post(new ShowFragmentEvent(
                            FragmentResetDeviceSetting.newInstance(this.uid, productIndex), true
                    ));
                }

                break;
        }
    }
}
