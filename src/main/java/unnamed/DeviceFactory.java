package unnamed;

import androidx.fragment.app.Fragment;

import tw.welvavo.addnewdevice.FragmentAddDoorbellWifi_add03;

/**
 * The first add-device page of a device the phone reached on the device's own access point, by
 * the kind its uid tells: a doorbell (a Raltara uid, "GW" after its id) is given the home Wi-Fi
 * through its access point. No other kind is paired on its access point; those give null, which
 * MainActivity does not open.
 */
public class DeviceFactory {

    public static Fragment createDevice(String uid) {
        if (uid == null) {
            DebugLog.logInvalidPrecondition();
            return null;
        }
        if (uid.length() == 20 && uid.contains("GW")) {
            return FragmentAddDoorbellWifi_add03.newInstance(uid);
        }
        DebugLog.logError("No access-point pairing for uid = " + uid);
        return null;
    }
}
