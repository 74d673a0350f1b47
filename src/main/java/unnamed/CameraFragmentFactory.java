package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Makes the page of a camera or doorbell (IPCam, DoorBell, ICO1, ICO3, ICI1, SC1, HC1): the
 * device page with the camera panel and the camera's function buttons.
 */
public class CameraFragmentFactory {

    public static Fragment create(String uid) {
        return DeviceOptionsFragment.newInstance(uid);
    }
}
