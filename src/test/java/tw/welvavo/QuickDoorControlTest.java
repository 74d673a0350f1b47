/*
 * Runs a quick open from the device list against a local IOTC master and a gate controller
 * listening on the master's port. The test adds a gate to the app with its own link, builds
 * MainActivity, and waits for the link's status to reach the value it polls for. It then posts the
 * event that the row's open button posts. It waits until the controller has received the open
 * command and a MessageDialog with the success text is among the activity's fragments. tearDown
 * undoes this in reverse: screen, link, controller, master.
 */
package tw.welvavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GateController;
import standin.IotcMaster;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.product.ProductFactory;
import unnamed.Device;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.GateDevice;
import unnamed.MessageDialog;
import unnamed.NetworkStatusEvent;
import unnamed.PendingUnlock;
import unnamed.UserAccount;

/**
 * The device list's quick buttons: a row's open button posts the door request, MainActivity runs
 * it on the device's link and shows the result when the device reports the command's stage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class QuickDoorControlTest {

    /**
     * The gate's uid, used by the controller, the link and the app's device.
     */
    static final String UID = "PKGATE00000000000011";

    IotcMaster master;
    GateController gate;
    PKRdtConnection link;

    /**
     * Kept so tearDown can pause, stop and destroy the screen.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @After
    public void tearDown() {
        // The screen leaves EventBus, so that it takes no page of a later test.
        if (screen != null) {
            // Destroying the screen takes it off EventBus, so it takes no event posted by a later
            // test.
            screen.pause().stop().destroy();
        }
        if (link != null) {
            // The link was made here, outside the app's own list of links, so the test ends its
            // session.
            link.stopSession();
        }
        gate.stop();
        master.stop();
    }

    /**
     * Polls for up to 60 s, sleeping 40 ms of real time and then moving the main looper's clock 40
     * ms. The sleep lets the network threads work, and the clock advance runs the main-thread work
     * they queue. An interrupt ends the wait early, and the final assertion then reports the
     * result.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void quickOpenFromTheListRunsOnTheDeviceAndShowsTheResult() throws Exception {
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        // The port is the text after the last colon of the first master address; "host:4000" gives
        // 4000.
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(port).start();
        gate = new GateController(UID, "123456", "P500BH", 2000).start("127.0.0.1", port);

        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("t", "r", 0L, 7, "ann@example.com", "Ann"));
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        // The manager is passed for two parameters, together with the config store and the uid.
        link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), UID);
        // Sets the same PIN the controller was started with.
        link.updatePin("123456".getBytes());
        GateDevice device = new GateDevice(UID, "Front gate", 3, link, ProductFactory.createPkProduct("P500BH"),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKGAT...00011");
        // Added before the activity is built, since the activity's start brings the app's links
        // up.
        PKApplication.addDevice(device);
        // MainActivity's start brings the app's links up again.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // Waits until the link reports status 1002.
        waitFor("connected", () -> link.getConnectionStatus() == 1002);

        // What the row's open button posts.
        EventBus.getDefault().post(new NetworkStatusEvent(new PendingUnlock(new PendingUnlock.Target(UID, 1), 1)));

        // The controller records the commands it receives; the open must reach it as "FULL OPEN".
        waitFor("opened", () -> gate.received.contains("FULL OPEN"));
        String success = activity.getString(R.string.action_success_msg);
        // Scans every fragment of the activity, because the result dialog is found by its class
        // and its exact message text, not by its position.
        waitFor("result shown", () -> {
            for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
                if (shown instanceof MessageDialog && success.equals(((MessageDialog) shown).message)) {
                    return true;
                }
            }
            return false;
        });
    }
}
