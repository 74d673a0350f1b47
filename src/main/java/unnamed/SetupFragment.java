package unnamed;

import android.os.Bundle;

/**
 * The device's setup page (its parameters, travel learning, restore defaults, PIN reset), for one
 * product index of the device. The device page opens it when the device still needs setting up.
 */
public class SetupFragment extends SnackbarFragment {

    public String uid;
    public int productIndex;

    public static SetupFragment newInstance(String uid, int productIndex) {
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putInt("Product Index", productIndex);
        SetupFragment fragment = new SetupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        uid = getArguments().getString("Uid");
        productIndex = getArguments().getInt("Product Index", 1);
    }
}
