package unnamed;

import androidx.fragment.app.Fragment;

import tw.welvavo.addnewdevice.FragmentAddNewDeviceHome_add01;

/**
 * Makes the first page of adding a device: the product picker of tw.welvavo.addnewdevice.
 */
public class AddDeviceFragmentFactory {

    public static Fragment create() {
        return new FragmentAddNewDeviceHome_add01();
    }
}
