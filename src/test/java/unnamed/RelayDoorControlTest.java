package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.FragmentDeviceGate;
import tw.welvavo.product.accessories.RelaysTrigger;

/**
 * A relay controller with two doors set up in the cloud: door 2 is opened from its row's quick
 * button on the device list (the list gives them to its first row, so the row is dragged up
 * first) and closed again from its own page; each press pulses relay 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class RelayDoorControlTest {

    /**
     * Only the first two entries have enable 1, so Left and Right are the rows the test looks up
     * by door_name; gate 03 is sent with enable 0.
     */
    static final String TWO_DOORS = "{\"relay_mode\":201,\"door_setting\":["
            + "{\"enable\":1,\"door_type\":\"Garage\",\"door_name\":\"Left\",\"index\":1},"
            + "{\"enable\":1,\"door_type\":\"Garage\",\"door_name\":\"Right\",\"index\":2},"
            + "{\"enable\":0,\"door_type\":\"Garage\",\"door_name\":\"gate 03\",\"index\":3}]}";

    /**
     * JUnit creates a new instance for each test method, so each test gets its own rig.
     */
    RelayRig rig = new RelayRig("PKRELA00000000000041", "NP18043");

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void door2OpensFromTheListAndClosesFromItsPage() throws Exception {
        rig.start(TWO_DOORS);
        StartRig.waitFor("the doors come from the cloud",
                () -> ((RelaysTrigger) rig.device().getOrCreateProduct()).getDoorControlMode() instanceof RelayTriggerDevice.TripleDoorControlMode);
        StartRig.waitFor("the link is up", () -> rig.device().isConnected() && rig.device().getConnection().isOnline());

        // The quick buttons are on the list's first row: door 2's row is dragged to the top.
        RecyclerView list = rig.main.findViewById(R.id.device_list_recycler_view);
        View left = row("Left");
        View right = row("Right");
        // The arguments follow ItemTouchHelper's onMove order, the row being moved and then its
        // target, so door 2's row takes door 1's place.
        new AdapterWrapper((ItemTouchHelperAdapter) list.getAdapter())
                .onMove(list, list.getChildViewHolder(right), list.getChildViewHolder(left));
        // The button only shows after a redraw, and each poll looks the row up again because the
        // move can rebind row views.
        StartRig.waitFor("door 2's quick button is shown", () -> {
            StartRig.frame(rig.main);
            return row("Right").findViewById(R.id.stopButton).isShown();
        });
        row("Right").findViewById(R.id.stopButton).performClick();
        // doorOpen is indexed from 0, so index 1 is door 2 and index 0 is door 1, which must stay
        // closed.
        StartRig.waitFor("relay 2 pulsed, door 2 open", () -> rig.board.doorOpen[1]);
        assertTrue(!rig.board.doorOpen[0]);

        // Door 2 is open at this point, so its page shows the pause button in place of the open
        // button, and that button closes the door.
        FragmentDeviceGate page = (FragmentDeviceGate) rig.openPage(2);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.img_btnPause).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.img_btnOpen).getVisibility());
        page.getView().findViewById(R.id.img_btnPause).performClick();
        StartRig.waitFor("relay 2 pulsed again, door 2 closed", () -> !rig.board.doorOpen[1]);
        // One pulse from the list and one from the page; an extra or a missing pulse changes the
        // count.
        assertEquals(2, rig.board.received.stream().filter("RELAY2"::equals).count());
    }

    /**
     * Returns the view the list holds now rather than a kept reference, because RecyclerView
     * recycles its row views.
     */
    View row(String text) {
        RecyclerView list = rig.main.findViewById(R.id.device_list_recycler_view);
        StartRig.waitFor("row " + text + " is listed", () -> {
            StartRig.frame(rig.main);
            return find(list, text) != null;
        });
        return find(list, text);
    }

    /**
     * Scans only the views laid out as children, so a row that is scrolled off or not yet bound
     * gives null.
     */
    static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DeviceSettingsRig.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
