package tw.welvavo.addnewdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.addnewdevice.AddDeviceRig.waitFor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.dialog.DialogAirKiss;
import unnamed.AddDevicePinFragment;
import unnamed.DeviceListFragment;
import unnamed.GateDevice;
import unnamed.NoticeDialog;
import unnamed.ShowFragmentEvent;

/**
 * Adding a sliding gate from the device list: the add button, the product, the home Wi-Fi sent by AirKiss to the
 * gate controller stand-in, the gate found on the Wi-Fi, its PIN set twice, the cloud told, and
 * the gate back on the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class AddGateOverAirKissTest {

    AddDeviceRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void aSlidingGateIsPairedFoundGivenItsPinAndListed() throws Exception {
        rig = new AddDeviceRig("PKNEW00000000000A001").start();
        rig.waitForPage(DeviceListFragment.class);

        // The home toolbar's add button opens the product grid; the user picks the sliding gate.
        assertTrue(shadowOf(rig.activity).clickMenuItem(R.id.action_add_device));
        FragmentAddNewDeviceHome_add01 products = rig.waitForPage(FragmentAddNewDeviceHome_add01.class);
        assertEquals("Sliding", products.productAdapter.items.get(0).productType);
        AddDeviceRig.clickRow(products.rvProductList, 0);

        FragmentPkPair_add02 wifi = rig.waitForPage(FragmentPkPair_add02.class);
        assertEquals(AddDeviceRig.HOME_SSID, wifi.tvWifiSsid.getText().toString());
        wifi.edWifiPassword.setText(AddDeviceRig.HOME_PASSWORD);
        wifi.btnAirkissStart.performClick();
        DialogAirKiss dialog = wifi.airKissDialog;
        assertNotNull(dialog);
        // The phone takes any datagram of another host holding its key byte as the answer; with a
        // zero key (1 in 127) every datagram does, so such a run proves nothing.
        assumeTrue(dialog.pairTask.key != 0);
        waitFor("countdown", () -> dialog.checkboxAirkissConnectingWifi != null
                && dialog.checkboxAirkissConnectingWifi.getText().toString().matches(".*\\d+.*"));
        waitFor("gate on the home Wi-Fi", () -> rig.gate.server != null);
        assertEquals(AddDeviceRig.HOME_PASSWORD, rig.gate.wifiPassword);

        FragmentAddFoundDevice_add04 found = rig.waitForPage(FragmentAddFoundDevice_add04.class);
        waitFor("gate found", () -> found.adapter.getItemCount() == 1);
        assertEquals(rig.uid, found.adapter.devices.get(0).getUid());
        AddDeviceRig.clickRow(found.rvFoundDeviceList, 0);

        AddDevicePinFragment pin = rig.waitForPage(AddDevicePinFragment.class);
        pin.etPin.setText("123456");
        pin.etConfirmPin.setText("123456");
        pin.tvPinConfirm.performClick();
        waitFor("PIN set on the gate", () -> "123456".equals(rig.gate.pin));
        waitFor("added", () -> AddDeviceRig.dialogOf(pin, NoticeDialog.class) != null);
        assertTrue(rig.cloud.devices.containsKey(rig.uid));
        AddDeviceRig.dialogOf(pin, NoticeDialog.class).dismiss();

        rig.waitForPage(DeviceListFragment.class);
        GateDevice added = PKApplication.getDevice(rig.uid);
        assertNotNull(added);
        assertEquals("123456", added.getPinCode());
        waitFor("listed", () -> AddDeviceRig.shows(rig.page().getView(), added.getDeviceName()));
    }

    @Test
    public void aGateWhoseAnswerComesLateIsStillAdded() throws Exception {
        rig = new AddDeviceRig("PKNEW00000000000A004").start();
        // Everything the gate sends reaches the phone a second late, well after the phone's
        // 60 ms read timeout: the phone keeps listening until the key byte comes.
        rig.gate.airKissDelayMillis = 1000;
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPkPair_add02.newInstance("Sliding")));
        FragmentPkPair_add02 wifi = rig.waitForPage(FragmentPkPair_add02.class);
        wifi.edWifiPassword.setText(AddDeviceRig.HOME_PASSWORD);
        wifi.btnAirkissStart.performClick();
        // With a zero key any datagram of another host counts as the answer (see above).
        assumeTrue(wifi.airKissDialog.pairTask.key != 0);

        FragmentAddFoundDevice_add04 found = rig.waitForPage(FragmentAddFoundDevice_add04.class);
        waitFor("gate found", () -> found.adapter.getItemCount() == 1);
        AddDeviceRig.clickRow(found.rvFoundDeviceList, 0);
        AddDevicePinFragment pin = rig.waitForPage(AddDevicePinFragment.class);
        pin.etPin.setText("123456");
        pin.etConfirmPin.setText("123456");
        pin.tvPinConfirm.performClick();
        waitFor("added", () -> AddDeviceRig.dialogOf(pin, NoticeDialog.class) != null);
        assertTrue(rig.cloud.devices.containsKey(rig.uid));
        assertNotNull(PKApplication.getDevice(rig.uid));
    }
}
