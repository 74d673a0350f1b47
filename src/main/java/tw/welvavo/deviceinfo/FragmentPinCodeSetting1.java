/*
 * Lets the user prove they know a device's current PIN before a new one can be set. newInstance
 * packs the device uid and product index into the arguments, and onCreate reads them back.
 * onCreateView then looks the device up and keeps its connection in pinSetting. The confirm button
 * compares the typed text with that connection's stored PIN. On a match it posts a
 * ShowFragmentEvent carrying a FragmentPinCodeSetting2; on a mismatch it shows the error text and
 * recolours the underline. Views are bound in onCreateView and released in onDestroyView, so the
 * click handler can only touch them while the view exists.
 */
package tw.welvavo.deviceinfo;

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

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;
import unnamed.DeviceChannel;
import unnamed.ShowFragmentEvent;
import unnamed.DebugLog;
import unnamed.DeviceUtil;
import unnamed.GateDevice;
import unnamed.KeyboardUtils;
import unnamed.SnackbarFragment;

public class FragmentPinCodeSetting1 extends SnackbarFragment {

    @BindView(R.id.function_view_fragment_title) public TextView tvAddNewDevice05Title;
    @BindView(R.id.addNewDevice_general_progressBar_progressAddingDevice01) public ProgressBar progressAddingDevice;
    @BindView(R.id.function_view_fragment_pinCode1_EditText_pin) public EditText etPin;
    @BindView(R.id.function_view_fragment_pinCode1_imageview_pin_showHide) public ImageView imgPinShowHide;
    @BindView(R.id.function_view_fragment_pinCode1_view_pinUnderLine) public View viewAddNewDevice05PinUnderline;
    @BindView(R.id.function_view_fragment_title2) public TextView tvAddNewDevice05RetypePin;
    @BindView(R.id.function_view_fragment_pinCode2_EditText_retype_pin) public EditText etConfirmPin;
    @BindView(R.id.function_view_fragment_pinCode2_imageview_retype_pin_showHide) public ImageView imgConfirmPinShowHide;
    @BindView(R.id.function_view_fragment_pinCode2_view_repeatPinUnderLine) public View viewAddNewDevice05RepeatPinUnderline;
    @BindView(R.id.function_view_fragment_button_confirmPin) public Button tvPinConfirm;
    @BindView(R.id.function_view_fragment_constraintLayout_totalArea) public ConstraintLayout clAddNewDevice05Area;
    @BindView(R.id.function_view_fragment_pinCode1_textview_error_tpin_mismatch) public TextView tvPinError;
    @BindView(R.id.function_view_fragment_pinCode2_textview_error_tpin_mismatch) public TextView tvPin2Error;

    public Unbinder unbinder;
    public String uid;
    /**
     * Never used on this screen; it is only handed on to FragmentPinCodeSetting2.
     */
    public int productIndex;
    public GateDevice device;
    /**
     * Taken from the device in onCreateView. It stays null when the device or its connection is
     * missing, and the confirm branch then logs and returns.
     */
    public DeviceChannel pinSetting;
    /**
     * Starts false, so the first tap on the eye icon reveals the PIN.
     */
    public boolean pinVisible = false;

    /**
     * The keys "Uid" and "Product Index" must match the ones read in onCreate;
     * FragmentPinCodeSetting2 uses the same two keys.
     */
    public static FragmentPinCodeSetting1 newInstance(String uid, int productIndex) {
        FragmentPinCodeSetting1 fragment = new FragmentPinCodeSetting1();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", productIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, uid stays null and productIndex stays 0; the problem is only logged,
        // and the device lookup in onCreateView still runs with that uid.
        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            uid = getArguments().getString("Uid");
            productIndex = getArguments().getInt("Product Index");
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131623946, menu);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(2131558500, container, false);

        unbinder = ButterKnife.bind(this, contentView);

        // Relies on uid having been set in onCreate, which runs before onCreateView.
        device = PKApplication.getDevice(uid);

        // Going back does not stop the setup below: the view is still configured and returned, and
        // pinSetting stays null.
        if (device == null) {
            getActivity().onBackPressed();
        } else {
            pinSetting = device.getConnection();
            if (pinSetting == null) {
                DebugLog.logInvalidPrecondition();
            }
        }

        // This screen only verifies the current PIN, so the retype row is hidden.
        tvAddNewDevice05RetypePin.setVisibility(View.GONE);
        etConfirmPin.setVisibility(View.GONE);
        imgConfirmPinShowHide.setVisibility(View.GONE);
        viewAddNewDevice05RepeatPinUnderline.setVisibility(View.GONE);
        tvAddNewDevice05Title.setText(getString(2131886280));
        tvPinConfirm.setText(getString(2131887117));

        // The keyboard opens on the PIN field straight away, and the DONE action closes input
        // instead of moving to the hidden retype field.
        KeyboardUtils.showKeyboard(etPin);
        etPin.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPin.setHint(getString(2131886603));

        setToolbarTitle(getString(2131887157));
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
            R.id.function_view_fragment_button_confirmPin,
            R.id.function_view_fragment_pinCode1_textview_forgetPassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.function_view_fragment_pinCode1_EditText_pin:
                // Tapping the field resets the underline to its normal colour and hides the
                // mismatch text left by a failed attempt.
                viewAddNewDevice05PinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099756));
                tvPinError.setVisibility(View.GONE);
                break;

            case R.id.function_view_fragment_button_confirmPin:
                String pin = etPin.getText().toString();

                // Empty input is ignored without any feedback, so no error is shown.
                if (pin.equals("")) {
                    return;
                }

                if (pinSetting == null) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                // This is an exact string comparison: "1234" against "1234 " counts as a mismatch.
                // The error stays visible until the PIN field is tapped again.
                if (!pinSetting.getPinString().equals(pin)) {
                    tvPinError.setVisibility(View.VISIBLE);
                    viewAddNewDevice05PinUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099676));

                    return;
                }

                // The next screen is requested through the event bus. The false flag makes
                // FragmentPinCodeSetting2 skip its permission-transfer branch, so a successful
                // change there leads to FragmentResetDeviceSetting.
                EventBus.getDefault().post(new ShowFragmentEvent(
                        FragmentPinCodeSetting2.newInstance(uid, productIndex, false)
                ));

                break;

            case R.id.function_view_fragment_pinCode1_imageview_pin_showHide:
                // The masking of the field and the icon are both driven from this one flag, so
                // they stay in step.
                pinVisible = !pinVisible;

                DeviceUtil.setPasswordVisible(etPin, pinVisible);
                imgPinShowHide.setImageResource(pinVisible ? 2131231103 : 2131231101);
                break;

            default:
                break;
        }
    }
}
