package unnamed;

import androidx.fragment.app.Fragment;

import tw.welvavo.devicecontrol.FragmentDeviceGate;

/**
 * Makes the control page of a roller shutter (ShutterProduct). The tree holds no page of the
 * shutter's own, so the device page drives its motor (open, stop, close).
 */
public class ShutterFragmentFactory {

    public static Fragment create(String uid) {
        return FragmentDeviceGate.newInstance(uid);
    }
}
