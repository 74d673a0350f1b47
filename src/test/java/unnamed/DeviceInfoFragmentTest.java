package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * Device info: the rows of the gate, and its firmware upgraded from the offer the cloud holds for
 * its product. Upgrades are checked for a gate in factory default (not yet set up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class DeviceInfoFragmentTest {

    DeviceSettingsRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theFirmwareOfferedByTheCloudIsInstalled() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.gate.factoryDefault = true;
        rig.cloud.putFirmware(3, DeviceSettingsRig.PRODUCT, "9.9", "https://127.0.0.1/fw/P500BH-9.9.bin");
        rig.openDevicePage();
        // The gate's page asks the cloud which firmware it offers for the product.
        StartRig.waitFor("the cloud's offer is known", () -> rig.device().isUpgradeAvailable());

        rig.menu(R.id.menu_device_info);
        DeviceInfoFragment page = rig.waitForPage(DeviceInfoFragment.class);
        String manufacturer = DeviceSettingsRig.texts(rig.row(page.rvDeviceInfo, page.getString(R.string.manufacture)));
        assertTrue(manufacturer, manufacturer.contains(page.getString(R.string.manufacture_name)));
        // Refreshing has the page check the gate's PIN (it connects again) and the firmware offer.
        shadowOf(rig.main).clickMenuItem(R.id.act_Refresh);
        StartRig.waitFor("the upgrade is offered", () -> page.password && page.firmware
                && rig.row(page.rvDeviceInfo, page.getString(R.string.title_upgrade)).findViewById(R.id.iv_Value).isShown());
        // The upgrade row gives the module's and the board's firmware versions.
        String versions = DeviceSettingsRig.texts(rig.row(page.rvDeviceInfo, page.getString(R.string.title_upgrade)));
        assertTrue(versions, versions.contains(rig.gate.firmware + "," + rig.gate.boardFirmware));
        rig.tap(rig.row(page.rvDeviceInfo, page.getString(R.string.title_upgrade)).findViewById(R.id.iv_Value));
        assertTrue(StartRig.dialogText(rig.main).contains(page.getString(R.string.firmware_update_message)));
        rig.tap(rig.dialog().getView().findViewById(R.id.bt_positive));

        StartRig.waitFor("the gate installed the firmware", () -> rig.gate.upgradedUrl != null);
        assertEquals("https://127.0.0.1/fw/P500BH-9.9.bin", rig.gate.upgradedUrl);
        StartRig.waitFor("the page says so", () -> StartRig.dialog(rig.main) != null
                && StartRig.dialogText(rig.main).contains(page.getString(R.string.firmware_upgrade_confirm)));
    }

    @Test
    public void aFirmwareDatedWithADashIsStillOffered() throws Exception {
        rig = new DeviceSettingsRig().start();
        rig.gate.factoryDefault = true;
        // Versions without a dot: the board's gives it no version, the offer's gives its leading number, 2020.
        rig.gate.boardFirmware = "2019-12";
        rig.cloud.putFirmware(3, DeviceSettingsRig.PRODUCT, "2020-01", "https://127.0.0.1/fw/P500BH-2020-01.bin");
        rig.openDevicePage();
        StartRig.waitFor("the cloud's offer is known", () -> rig.device().isUpgradeAvailable());
    }
}
