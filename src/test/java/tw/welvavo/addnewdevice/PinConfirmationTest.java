/*
 * Walks the add-device flow for a gate started with start(true), through the Wi-Fi page's skip
 * button to the found list and the PIN page, then enters a PIN and a confirmation that differ. The
 * checks after the refusal make sure nothing moved on: the confirm button still works, no PIN
 * waits to be sent, none reached the gate, the PIN page is still current and the app holds no
 * device for the uid.
 */
package tw.welvavo.addnewdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tw.welvavo.addnewdevice.AddDeviceRig.waitFor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import unnamed.AddDevicePinFragment;
import unnamed.ShowFragmentEvent;

/**
 * A gate already on the home Wi-Fi: its Wi-Fi step is skipped, it is found and connected, and a
 * PIN that does not match its confirmation is refused before anything goes to the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class PinConfirmationTest {

    /**
     * Set only once the rig is built, so tearDown stops it only if the test got that far.
     */
    AddDeviceRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stop();
        }
    }

    @Test
    public void aPinThatDoesNotMatchItsConfirmationIsRefused() throws Exception {
        rig = new AddDeviceRig("PKNEW00000000000A002").start(true);
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentPkPair_add02.newInstance("Sliding")));
        rig.waitForPage(FragmentPkPair_add02.class).getView().findViewById(R.id.skip).performClick();

        FragmentAddFoundDevice_add04 found = rig.waitForPage(FragmentAddFoundDevice_add04.class);
        waitFor("gate found", () -> found.adapter.getItemCount() == 1);
        AddDeviceRig.clickRow(found.rvFoundDeviceList, 0);

        AddDevicePinFragment pin = rig.waitForPage(AddDevicePinFragment.class);
        pin.etPin.setText("123456");
        // The last two digits of "123456" are swapped: same length and digits, so only the exact
        // comparison can refuse it.
        pin.etConfirmPin.setText("123465");
        pin.tvPinConfirm.performClick();

        String refused = rig.activity.getString(R.string.pins_do_not_match);
        // Searched in the whole window's decor view rather than the PIN page's own view.
        waitFor("refused", () -> AddDeviceRig.shows(rig.activity.getWindow().getDecorView(), refused));
        assertTrue(pin.tvPinConfirm.isEnabled());
        assertNull(pin.pendingPin);
        assertNull(rig.gate.pin);
        assertEquals(pin, rig.page());
        assertNull(PKApplication.getDevice(rig.uid));
    }
}
