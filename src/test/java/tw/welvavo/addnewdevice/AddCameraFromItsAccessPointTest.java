package tw.welvavo.addnewdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.addnewdevice.AddDeviceRig.waitFor;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import unnamed.ChoiceDialog;
import unnamed.DeviceConfigStore;
import unnamed.DeviceFragment;
import unnamed.DeviceListFragment;
import unnamed.DeviceOptionsFragment;
import unnamed.GateDevice;
import unnamed.IpCamConnection;
import unnamed.WifiAp;

/**
 * Adding a camera from the device list while the phone is on the camera's access point: the add
 * button, the camera product, "yes, on the camera's Wi-Fi", the LAN search finds the camera whose
 * uid the access point names, the camera lists the networks it sees, the user picks the home
 * network and types its password, the camera takes them, the app opens the new camera's page, and
 * back on the device list, the list's sync gives the camera to the cloud, and the next sync lists
 * it from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class AddCameraFromItsAccessPointTest {

    AddDeviceRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void aCameraIsFoundOnItsAccessPointJoinsTheHomeWifiAndOpens() throws Exception {
        rig = new AddDeviceRig("CAMNEW00000000000C01").startCamera();
        rig.waitForPage(DeviceListFragment.class);

        assertTrue(shadowOf(rig.activity).clickMenuItem(R.id.action_add_device));
        FragmentAddNewDeviceHome_add01 products = rig.waitForPage(FragmentAddNewDeviceHome_add01.class);
        int biicam = -1;
        for (int i = 0; i < products.productAdapter.items.size(); i++) {
            if (products.productAdapter.items.get(i).productType.equals("Biicam")) {
                biicam = i;
            }
        }
        AddDeviceRig.clickRow(products.rvProductList, biicam);
        waitFor("asked whether on the camera's Wi-Fi", () -> AddDeviceRig.dialogOf(products, ChoiceDialog.class) != null);
        AddDeviceRig.dialogOf(products, ChoiceDialog.class).getView().findViewById(R.id.bt_positive).performClick();

        // The page lets the search's session go; then the user asks for the networks the camera
        // sees, which links the page to the camera again.
        DeviceFragment wifi = rig.waitForPage(DeviceFragment.class);
        waitFor("search session closed", () -> ((IpCamConnection) wifi.device).mainSession == null);
        assertTrue(shadowOf(rig.activity).clickMenuItem(R.id.add_new_device_07_menu_refresh_scan));
        waitFor("the camera's networks", () -> wifi.wifiList.size() == 2);
        int home = -1;
        for (int i = 0; i < wifi.wifiList.size(); i++) {
            WifiAp ap = wifi.wifiList.get(i);
            if (ap.getSsid().equals(AddDeviceRig.HOME_SSID)) {
                home = i;
            }
        }
        AddDeviceRig.clickRow(wifi.rvWifiList, home);
        AddDeviceRig.idle();
        ((EditText) wifi.rvWifiList.findViewHolderForAdapterPosition(home).itemView.findViewById(R.id.et_new_device_confirm_pin))
                .setText(AddDeviceRig.HOME_PASSWORD);
        wifi.btnWifiPasswordConfirm.performClick();

        waitFor("camera on the home Wi-Fi", () -> AddDeviceRig.HOME_SSID.equals(rig.camera.wifiSsid));
        assertEquals(AddDeviceRig.HOME_PASSWORD, rig.camera.wifiPassword);

        rig.waitForPage(DeviceOptionsFragment.class);
        GateDevice added = PKApplication.getDevice(rig.uid);
        assertNotNull(added);
        assertEquals("IPCam", added.getModel());

        // Back past the Wi-Fi page and the product grid to the list, whose sync pushes the camera
        // kept on this phone to the cloud.
        rig.activity.onBackPressed();
        rig.waitForPage(DeviceFragment.class);
        rig.activity.onBackPressed();
        rig.waitForPage(FragmentAddNewDeviceHome_add01.class);
        rig.activity.onBackPressed();
        rig.waitForPage(DeviceListFragment.class);
        waitFor("held by the cloud", () -> rig.cloud.devices.containsKey(rig.uid) && PKApplication.getDevice(rig.uid) != null);
        assertEquals(DeviceConfigStore.getInstance().getAccountId(), rig.cloud.devices.get(rig.uid).admin);

        // The next sync builds the camera from what the cloud keeps of it, and lists it.
        GateDevice kept = PKApplication.getDevice(rig.uid);
        ((DeviceListFragment) rig.page()).startSync(false);
        waitFor("built from the cloud", () -> PKApplication.getDevice(rig.uid) != null && PKApplication.getDevice(rig.uid) != kept);
        GateDevice synced = PKApplication.getDevice(rig.uid);
        assertEquals("IPCam", synced.getModel());
        waitFor("listed", () -> AddDeviceRig.shows(rig.page().getView(), synced.getDeviceName()));
    }
}
