package unnamed;

import androidx.fragment.app.Fragment;

import tw.welvavo.devicecontrol.FragmentDeviceGate;

/**
 * Makes the control page of one door of a relay controller (RelaysTrigger products, one to three
 * doors). The device page drives relay doors by their product index.
 */
public class RelayFragmentFactory {

    public static Fragment create(String uid, int productIndex) {
        FragmentDeviceGate fragment = FragmentDeviceGate.newInstance(uid);
        fragment.getArguments().putInt("Product Index", productIndex);
        return fragment;
    }
}
