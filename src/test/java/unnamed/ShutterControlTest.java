/*
 * Starts the rig for a tube motor and checks that the app built a ShutterProduct for it. It then
 * opens page 1, presses open and then close, and waits for the board's status word after each
 * press.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.FragmentDeviceGate;

/**
 * A roller shutter (tube motor AOK1) opened and closed from its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class ShutterControlTest {

    RelayRig rig = new RelayRig("PKTUBE00000000000043", "AOK1");

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void theShutterOpensAndCloses() throws Exception {
        // Passing "{}" rather than null keeps the board's factoryDefault false and gives the cloud
        // stored relay settings.
        rig.start("{}");
        assertTrue(rig.device().getOrCreateProduct() instanceof ShutterProduct);
        View page = rig.openPage(1).getView();
        assertTrue(rig.page() instanceof FragmentDeviceGate);

        page.findViewById(R.id.img_btnOpen).performClick();
        // Waiting for OPENED before pressing close means the close press acts on an open shutter.
        StartRig.waitFor("the shutter is open", () -> rig.board.statusWord().equals("OPENED"));
        page.findViewById(R.id.img_btnClose).performClick();
        StartRig.waitFor("the shutter is closed", () -> rig.board.statusWord().equals("CLOSED"));
        // received records each command the board got, so this proves that both presses reached
        // it.
        assertTrue(rig.board.received.contains("FULL OPEN") && rig.board.received.contains("FULL CLOSE"));
    }
}
