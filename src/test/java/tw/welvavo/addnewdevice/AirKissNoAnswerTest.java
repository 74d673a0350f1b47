package tw.welvavo.addnewdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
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
import tw.welvavo.dialog.DialogAirkissErr;
import unnamed.ShowFragmentEvent;

/**
 * AirKiss with a wrong Wi-Fi password: the gate controller reads the credentials but can't join
 * the Wi-Fi, so it never answers; when both countdowns have run out twice the page shows the
 * AirKiss error help, whose light choices lead to the matching advice. Tried again with the right
 * password, the pairing goes through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class AirKissNoAnswerTest {

    AddDeviceRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void pairingThatGetsNoAnswerShowsTheErrorHelp() throws Exception {
        rig = new AddDeviceRig("PKNEW00000000000A003").start();
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPkPair_add02.newInstance("Sliding")));
        FragmentPkPair_add02 wifi = rig.waitForPage(FragmentPkPair_add02.class);
        // Wrong, but as long as the right one ("secret123").
        wifi.edWifiPassword.setText("secret723");
        wifi.btnAirkissStart.performClick();
        DialogAirKiss dialog = wifi.airKissDialog;
        // With a zero key any datagram of another host counts as the answer (see the add test).
        assumeTrue(dialog.pairTask.key != 0);
        waitFor("credentials read", () -> "secret723".equals(rig.gate.airKissPassword));

        // Two rounds of the 30 s connecting and 30 s searching countdowns.
        waitFor("error help", () -> {
            AddDeviceRig.advance(2000);
            return AddDeviceRig.dialogOf(wifi, DialogAirkissErr.class) != null;
        });
        assertNull("the gate never joined", rig.gate.server);
        assertNull(AddDeviceRig.dialogOf(wifi, DialogAirKiss.class));

        DialogAirkissErr help = AddDeviceRig.dialogOf(wifi, DialogAirkissErr.class);
        help.btnDialogPairErrFlickerlight.performClick();
        waitFor("Wi-Fi advice", () -> wifi.wifiHelpDialog != null && wifi.wifiHelpDialog.isVisible());
        assertEquals(rig.activity.getString(R.string.fragment_add_device_error_wifi_caption), wifi.wifiHelpDialog.message);
        assertNotNull(wifi.getView());

        // Closing the advice, the user tries again with the right password: the gate answers the
        // new attempt with its key byte and the page moves on.
        wifi.wifiHelpDialog.dismiss();
        wifi.edWifiPassword.setText(AddDeviceRig.HOME_PASSWORD);
        wifi.btnAirkissStart.performClick();
        rig.waitForPage(FragmentAddFoundDevice_add04.class);
        assertEquals(AddDeviceRig.HOME_PASSWORD, rig.gate.wifiPassword);
    }
}
