/*
 * The page reads the device uid and product index from its arguments, and on creation it remembers
 * the PIN the device had. On every resume it compares that PIN with the device's current one to
 * pick the text shown, and it enables the button only for an admin. The button opens the first PIN
 * step. When the user comes back, onResume runs again and sees the new PIN. If the app holds no
 * device for the uid, the page leaves itself.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.deviceinfo.FragmentPinCodeSetting1;

/**
 * The device's PIN page: it starts the PIN change (FragmentPinCodeSetting1, then 2), and the
 * change comes back here once the device took the new PIN, which the page then tells.
 */
public class FragmentResetDeviceSetting extends SnackbarFragment {

    public String uid;
    /**
     * Also the fallback when the arguments lack "Product Index".
     */
    public int productIndex = 1;
    /**
     * The PIN the device had when the page opened.
     */
    public String pinOnOpen;

    public TextView tvPinState;
    public Button btnChangePin;

    public static FragmentResetDeviceSetting newInstance(String uid, int productIndex) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", productIndex);
        FragmentResetDeviceSetting fragment = new FragmentResetDeviceSetting();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            // uid stays null and pinOnOpen stays unset; nothing else is read.
            DebugLog.logInvalidPrecondition();
            return;
        }
        uid = getArguments().getString("Uid");
        productIndex = getArguments().getInt("Product Index", 1);
        GateDevice device = PKApplication.getDevice(uid);
        // Taken in onCreate rather than onResume, so when the page resumes after the PIN steps it
        // still holds the old PIN to compare with.
        pinOnOpen = device == null ? null : device.getPinCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_device_setting, container, false);
        tvPinState = view.findViewById(R.id.tv_reset_device_pin_state);
        btnChangePin = view.findViewById(R.id.btn_reset_device_change_pin);
        btnChangePin.setOnClickListener(v -> EventBus.getDefault().post(
                new ShowFragmentEvent(FragmentPinCodeSetting1.newInstance(uid, productIndex))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.reset_device_title));
        GateDevice device = PKApplication.getDevice(uid);
        if (device == null) {
            // The page cannot show anything without the device, so it goes back instead of drawing
            // a blank state.
            getActivity().onBackPressed();
            return;
        }
        // Example: pinOnOpen "1234" and the device now "5678" gives the changed text; equal PINs,
        // or a pinOnOpen of null because the device was unknown at creation, give the hint.
        boolean changed = pinOnOpen != null && !pinOnOpen.equals(device.getPinCode());
        tvPinState.setText(changed ? R.string.reset_device_pin_changed : R.string.reset_device_pin_hint);
        // Guests and users cannot change the PIN.
        btnChangePin.setEnabled(FeatureFlags2.isPinChangeAllowed(device));
    }
}
