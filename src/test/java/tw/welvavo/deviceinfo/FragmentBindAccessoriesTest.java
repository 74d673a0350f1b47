package tw.welvavo.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.BaseFragmentDevice;
import unnamed.Device;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.DeviceSettingsRig;
import unnamed.GateDevice;
import unnamed.IpCamConnection;
import tw.welvavo.product.ProductFactory;

/**
 * Accessories of the gate: Ann's camera is listed on the gate's accessories page; a tap binds it
 * to the gate (the gate keeps its uid) and the page closes back to the gate's page. A gate that has
 * a camera changes it only once the user agrees to replace it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class FragmentBindAccessoriesTest {

    static final String CAMERA = "CAMBIND0000000000001";
    static final String OTHER = "CAMBIND0000000000002";

    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void aCameraIsBoundToTheGate() throws Exception {
        rig = new DeviceSettingsRig().start();
        camera(CAMERA, "Porch camera");
        rig.openDevicePage();
        rig.menu(R.id.menu_device_accessories);
        FragmentBindAccessories page = rig.waitForPage(FragmentBindAccessories.class);

        rig.tap(rig.row(page.rvBindDevice, "Porch camera"));
        StartRig.waitFor("the gate's page is shown again", () -> rig.page() instanceof BaseFragmentDevice);
        assertEquals(CAMERA, rig.device().getIpCamUid(1));
    }

    @Test
    public void aBoundCameraIsReplacedOnlyOnceTheUserAgrees() throws Exception {
        rig = new DeviceSettingsRig().start();
        camera(CAMERA, "Porch camera");
        camera(OTHER, "Drive camera");
        rig.device.setIpCamUid(CAMERA, 1);
        rig.openDevicePage();
        rig.menu(R.id.menu_device_accessories);
        FragmentBindAccessories page = rig.waitForPage(FragmentBindAccessories.class);

        rig.tap(rig.row(page.rvBindDevice, "Drive camera"));
        assertTrue(StartRig.dialogText(rig.main).contains("Porch camera"));
        assertEquals(CAMERA, rig.device().getIpCamUid(1));
        rig.tap(rig.dialog().getView().findViewById(R.id.bt_positive));
        StartRig.waitFor("the gate's page is shown again", () -> rig.page() instanceof BaseFragmentDevice);
        assertEquals(OTHER, rig.device().getIpCamUid(1));
    }

    /** A camera of Ann's list, as the device list holds it. */
    static void camera(String uid, String name) {
        IpCamConnection link = new IpCamConnection(DeviceChannelManager.getInstance(), DeviceChannelManager.getInstance(), DeviceConfigStore.getInstance(), uid);
        PKApplication.addDevice(new GateDevice(uid, name, 3, link, ProductFactory.createPkProduct("IPCam"),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), uid.substring(0, 5) + "..."));
    }
}
