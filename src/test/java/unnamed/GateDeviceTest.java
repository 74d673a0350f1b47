package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GateController;
import standin.IotcMaster;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * Drives a gate controller stand-in through the app's link (PKRdtConnection over the IOTC/RDT
 * stand-in) and GateDevice, the way the device page does: a button sends a command, each reply
 * re-arms a status read, and the page shows the status the device reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class GateDeviceTest {

    static final String UID = "PKGATE00000000000001";
    static final String PRODUCT = "P500BH";

    IotcMaster master;
    GateController gate;
    /**
     * Set only by connect, so tearDown stops a session only when a test opened one.
     */
    PKRdtConnection link;
    final Replies replies = new Replies();

    /**
     * The LinkedBlockingQueue lets reply() block, with a timeout, until an event arrives from
     * whichever thread posts it.
     */
    public static class Replies {
        public final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        @Subscribe
        public void onEvent(ConnectStageEvent event) {
            // Only type 2 events for this uid that did not time out are queued, with their message
            // text, such as FULL OPEN.
            if (UID.equals(event.getUid()) && event.getType() == 2 && !event.isTimeout()) {
                messages.add(event.getMessage());
            }
        }

        /**
         * The device asks for another status read, since the position it got looked stale.
         */
        @Subscribe
        public void onEvent(GateDevice.NeedRecheckEvent event) {
            if (UID.equals(event.getUid())) {
                // A recheck takes a reply's place in the queue, so the single reply() in
                // readStatusUntil may consume it instead of a status.
                messages.add("RECHECK");
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(port).start();
        gate = new GateController(UID, "123456", PRODUCT, 2000).start("127.0.0.1", port);
        EventBus.getDefault().register(replies);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(replies);
        // The link's session stops before the gate and the master go down.
        if (link != null) {
            link.stopSession();
        }
        gate.stop();
        master.stop();
    }

    /**
     * The app's way to a saved device: the link is checked online, the stored PIN keys it, and
     * its session is started.
     */
    GateDevice connect(String pin) {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), UID);
        link.updatePin(pin.getBytes());
        GateDevice device = new GateDevice(UID, "Front gate", 3, link, ProductFactory.createPkProduct(PRODUCT),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKGAT...00001");
        // The link is checked online on its own: 999 is the status awaited before startSession,
        // and 1002 the one awaited after it.
        PKRdtConnection.refreshConnections(Collections.singletonList(link));
        waitFor(() -> link.getConnectionStatus() == 999);
        link.startSession();
        // waitFor does not fail on timeout, so a link that never reaches 1002 shows up in the
        // caller's later assertions instead.
        waitFor(() -> link.getConnectionStatus() == 1002);
        return device;
    }

    /**
     * Reads the status until the device reports the wanted code, like the page's refresh.
     */
    int readStatusUntil(GateDevice device, int wanted) throws InterruptedException {
        // Each round sends one status read and waits for one queued reply, so reads never overlap;
        // after 60 s the last code is returned for the assertion to report.
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            assertTrue(device.sendReadGateStatus());
            reply();
            if (device.getDoorStatusCode(1) == wanted) {
                break;
            }
            Thread.sleep(100);
        }
        return device.getDoorStatusCode(1);
    }

    String reply() throws InterruptedException {
        // Blocks for up to 60 s, and gives null if nothing was queued.
        String message = replies.messages.poll(60, java.util.concurrent.TimeUnit.SECONDS);
        // Idling the main looper runs what the event posted there, so the device state is current
        // when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }

    @Test
    public void openStopAndCloseFromTheDevicePage() throws Exception {
        // With the right PIN the codes run: 4 at 0 percent, then 1 and 2 after open (100 percent),
        // 3 while closing, 5 after stop, and 4 again after the last close.
        GateDevice device = connect("123456");
        assertEquals(4, readStatusUntil(device, 4));
        assertEquals(0, device.getDoorOpenPercent(1));

        assertTrue(device.sendOpen());
        assertEquals("FULL OPEN", reply());
        assertEquals(1, readStatusUntil(device, 1));
        assertEquals(2, readStatusUntil(device, 2));
        assertEquals(100, device.getDoorOpenPercent(1));

        assertTrue(device.sendClose());
        assertEquals("FULL CLOSE", reply());
        assertEquals(3, readStatusUntil(device, 3));
        // Half a second of closing lets the gate leave 100 percent, so the stop lands strictly
        // between 0 and 100.
        Thread.sleep(500);
        assertTrue(device.sendStop());
        assertEquals("STOP", reply());
        assertEquals(5, readStatusUntil(device, 5));
        int stoppedAt = device.getDoorOpenPercent(1);
        assertTrue(stoppedAt > 0 && stoppedAt < 100);

        assertTrue(device.sendClose());
        assertEquals("FULL CLOSE", reply());
        assertEquals(4, readStatusUntil(device, 4));
        assertTrue(gate.received.containsAll(java.util.Arrays.asList("FULL OPEN", "STOP", "FULL CLOSE")));
        assertTrue(link.isOnline());
    }

    @Test
    public void aWrongPinIsRefusedAndReportedAsWrongPassword() throws Exception {
        GateDevice device = connect("654321");
        device.sendReadGateStatus();
        // 1003 is the status the refused link settles on.
        waitFor(() -> link.getConnectionStatus() == 1003);

        assertEquals(1003, link.getConnectionStatus());
        assertFalse(link.isOnline());
        // With the link down, sendOpen returns false and nothing reaches the gate; -1 is the code
        // while no status has been read.
        assertFalse(device.sendOpen());
        assertTrue(gate.received.isEmpty());
        assertEquals(-1, device.getDoorStatusCode(1));
    }
}
