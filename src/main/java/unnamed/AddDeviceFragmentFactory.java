package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Makes the first page of adding a device (the product picker of tw.welvavo.addnewdevice). The
 * page is found by name, so the device list does not need the add-device pages to be built; while
 * they are not, there is no page (null) and the add action does nothing.
 */
public class AddDeviceFragmentFactory {

    public static final String ADD_DEVICE_HOME = "tw.welvavo.addnewdevice.FragmentAddNewDeviceHome_add01";

    public static Fragment create() {
        try {
            return (Fragment) Class.forName(ADD_DEVICE_HOME).newInstance();
        } catch (ReflectiveOperationException e) {
            DebugLog.logError("No add-device page: " + e);
            return null;
        }
    }
}
