/*
 * Checks a typed warranty code against the one stored for the device uid and, on a match, posts an
 * event that opens the PIN page for the same uid and device type. onCreateView reads the uid and
 * type from the fragment arguments and wires the confirm button, so onConfirmClicked relies on
 * those fields having been filled first.
 */
package tw.welvavo.addnewdevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import tw.welvavo.R;

import unnamed.AddDevicePinFragment;
import unnamed.DeviceConfigStore;
import unnamed.DeviceDetails;
import unnamed.ShowFragmentEvent;
import unnamed.SnackbarFragment;
import unnamed.WarrantyHelper;

/**
 * For a found device whose details the app keeps: the user types the warranty code of its label,
 * and only the device's own code leads on to its PIN page.
 */
public class FragmentAddDeviceWarrantyCode_add04_2 extends SnackbarFragment {

    public String uid;
    public String deviceType;
    public EditText etWarrantyCode;

    /**
     * The argument keys must match the ones read in onCreateView; the device type travels under
     * "Lan Search Device Name".
     */
    public static FragmentAddDeviceWarrantyCode_add04_2 newInstance(String uid, String deviceType) {
        FragmentAddDeviceWarrantyCode_add04_2 fragment = new FragmentAddDeviceWarrantyCode_add04_2();
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putString("Lan Search Device Name", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_device_warranty_code, container, false);
        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            deviceType = getArguments().getString("Lan Search Device Name", null);
        }
        etWarrantyCode = view.findViewById(R.id.et_warranty_code);
        view.findViewById(R.id.btn_warranty_code_confirm).setOnClickListener(v -> onConfirmClicked());
        return view;
    }

    public void onConfirmClicked() {
        DeviceDetails details = DeviceConfigStore.getInstance().getDeviceDetails(uid);
        String code = etWarrantyCode.getText().toString().trim();
        // Both codes are trimmed and compared ignoring case, so " ab12 " matches "AB12". The
        // short-circuit means getWarrantyCode is only reached when WarrantyHelper.isSupported
        // passes. A failed check or a mismatch only shows a snackbar and leaves the user on this
        // page.
        if (!WarrantyHelper.isSupported(details) || !details.getWarrantyCode().trim().equalsIgnoreCase(code)) {
            showSnackbar(getString(R.string.warranty_code_wrong));
            return;
        }
        EventBus.getDefault().post(new ShowFragmentEvent(AddDevicePinFragment.newInstance(uid, deviceType)));
    }
}
