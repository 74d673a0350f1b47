/*
 * Tests the gate's device page against a simulated gate controller reached through a local IOTC
 * master, with real network traffic. setUp starts the master on the port of the first configured
 * master server and registers the controller with it; each test registers a GateDevice with the
 * app, hosts the page in an empty activity, and acts through clicks and touch events. Because the
 * controller runs on real time and the page's timers on the looper's clock, waitFor moves both on
 * together. Results are read from the page's bottom message, status colour and function items, and
 * from the commands the controller logged in received.
 */
package tw.welvavo.devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GateController;
import standin.IotcMaster;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;
import unnamed.Device;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.DoorBellConnection;
import unnamed.GateDevice;
import unnamed.PromptDialog;

/**
 * The device page of a gate, hosted in an activity's container the way MainActivity shows a page,
 * driving the gate controller stand-in over the app's link (PKRdtConnection on the IOTC/RDT
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class FragmentDeviceGateTest {

    /**
     * The controller is started with this uid and PIN, so devices added with them can log in.
     */
    static final String UID = "PKGATE00000000000009";
    static final String PIN = "123456";

    /**
     * An empty activity, only to host the page in android.R.id.content.
     */
    public static class Host extends AppCompatActivity {
    }

    IotcMaster master;
    GateController gate;
    FragmentDeviceGate page;

    @Before
    public void setUp() throws Exception {
        // The port is the text after the last colon of the first master server entry; "host:1234"
        // gives 1234.
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(port).start();
        // A sliding gate with a light and an output for an external device.
        gate = new GateController(UID, PIN, "P550SA", 2000).start("127.0.0.1", port);
    }

    @After
    public void tearDown() {
        // Sessions are stopped before the controller and the master shut down.
        for (GateDevice device : PKApplication.getDevices()) {
            device.getConnection().stopSession();
        }
        gate.stop();
        master.stop();
    }

    /**
     * Builds the app's link for the uid with the PIN bytes, wraps it in a GateDevice named "Front
     * gate" with the given product, and registers it with PKApplication, where the page looks the
     * device up by uid.
     */
    static GateDevice addDevice(String uid, String pin, String product) {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        PKRdtConnection link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), uid);
        link.updatePin(pin.getBytes());
        GateDevice device = new GateDevice(uid, "Front gate", 3, link, ProductFactory.createPkProduct(product),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKGAT...00009");
        PKApplication.addDevice(device);
        return device;
    }

    FragmentDeviceGate open(String uid) {
        // setup() takes the activity through create, start and resume, and commitNow adds the page
        // at once, so its views exist when open returns.
        AppCompatActivity host = Robolectric.buildActivity(Host.class).setup().get();
        page = FragmentDeviceGate.newInstance(uid);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * The stand-in works in real time and the page's timers on the looper's clock: both move on.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // Each round sleeps 40 ms of real time and then idles the main looper for 40 ms, so both
        // clocks move by the same step; the deadline is 60 s of real time, and an interrupt ends
        // the wait early.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        // The condition is checked once more, so a wait that ran out fails with the given
        // description.
        assertTrue(what, condition.getAsBoolean());
    }

    String bottomMessage() {
        return page.tvBottomMessage.getText().toString();
    }

    void waitForMessage(String message) {
        try {
            waitFor(message, () -> bottomMessage().equals(message));
        } catch (AssertionError e) {
            assertEquals(message, bottomMessage());
        }
    }

    void click(View view) {
        // performClick runs the listener even on a disabled view, so the check keeps a button the
        // user could not tap from being pressed.
        assertTrue(view.isEnabled());
        view.performClick();
        // Idling runs what the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View functionButton(int titleRes) {
        String title = page.getString(titleRes);
        // Only rows the recycler view has laid out are searched, matched by their title text; a
        // row not laid out ends the test with an AssertionError.
        for (int i = 0; i < page.rvBottomScrollFunction.getChildCount(); i++) {
            View child = page.rvBottomScrollFunction.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_functionTitle)).getText().toString().equals(title)) {
                return child;
            }
        }
        throw new AssertionError("no function button " + title);
    }

    int statusColor() {
        // The status image must hold a plain ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) page.imgDeviceStatus.getDrawable()).getColor();
    }

    int color(int drawableRes) {
        return ((ColorDrawable) page.getResources().getDrawable(drawableRes, null)).getColor();
    }

    @Test
    public void openStopCloseAndPedestrianOpenTheGate() {
        addDevice(UID, PIN, "P550SA");
        open(UID);
        waitForMessage("Closed");
        // The closed frame colour is kept to check that opening changes it and closing brings it
        // back.
        int closedFrame = statusColor();

        click(page.imgBtnOpen);
        waitForMessage("Opening");
        waitForMessage("Opened");
        assertNotEquals(closedFrame, statusColor());

        click(page.imgBtnClose);
        waitForMessage("Closing");
        // Pause is pressed while the gate is still closing, so the controller reports it stopped.
        click(page.imgBtnPause);
        waitForMessage("Stopped");

        click(page.imgBtnClose);
        waitForMessage("Closed");
        assertEquals(closedFrame, statusColor());

        click(page.imgBtnWalk);
        waitForMessage("Opened for pedestrians");
        // Every button must have reached the controller as its own command.
        assertTrue(gate.received.containsAll(java.util.Arrays.asList("FULL OPEN", "STOP", "FULL CLOSE", "PED OPEN")));
    }

    @Test
    public void theLightButtonSwitchesTheLight() {
        GateDevice device = addDevice(UID, PIN, "P550SA");
        open(UID);
        // The page shows the light's state only after the device has read it from the controller.
        waitFor("light read", () -> device.getLightStatus() == 0 && !device.isLightOn());
        assertEquals(R.drawable.ic_function_light_off, page.lightItem.iconRes);

        click(functionButton(R.string.function_light));
        waitFor("light on", () -> gate.lightOn);
        waitFor("light shown on", () -> page.lightItem.iconRes == R.drawable.ic_function_light_on);

        click(functionButton(R.string.function_light));
        waitFor("light off", () -> !gate.lightOn);
    }

    @Test
    public void theExternalDeviceButtonPulsesWhileHeld() {
        addDevice(UID, PIN, "P550SA");
        open(UID);
        waitForMessage("Closed");
        View button = functionButton(R.string.function_external_device);

        // The press is held for 1200 ms of real time, then released, then given 400 ms for the
        // last commands to arrive.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long heldUntil = System.currentTimeMillis() + 1200;
        waitFor("held", () -> System.currentTimeMillis() >= heldUntil);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        long settled = System.currentTimeMillis() + 400;
        waitFor("sent", () -> System.currentTimeMillis() >= settled);

        // One pulse at once, then one every 200 ms while held, and none after the release.
        long pulses = count("EXTERNAL");
        // One pulse at once and one every 200 ms over 1200 ms makes about 1 + 6 = 7; the range
        // 4..8 allows timing slack.
        assertTrue("pulses " + pulses, pulses >= 4 && pulses <= 8);
        long releasedUntil = System.currentTimeMillis() + 600;
        waitFor("released", () -> System.currentTimeMillis() >= releasedUntil);
        // 600 ms after the release no further pulse may have come.
        assertEquals(pulses, count("EXTERNAL"));
    }

    long count(String command) {
        // Counts while holding the list's monitor, as the controller keeps running during the
        // test.
        synchronized (gate.received) {
            return gate.received.stream().filter(command::equals).count();
        }
    }

    @Test
    public void resumeWithADoorbellStaysBehindTheFeatureLockedPrompt() {
        GateDevice device = addDevice(UID, PIN, "P550SA");
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        String bellUid = "PKBELL00000000000009";
        // A doorbell with its own link type, tied to the gate through setIpCamUid, so the page
        // shows the gate with a doorbell.
        DoorBellConnection bellLink = new DoorBellConnection(manager, manager, DeviceConfigStore.getInstance(), bellUid);
        GateDevice bell = new GateDevice(bellUid, "Door bell", 3, bellLink, ProductFactory.createPkProduct("TCB1"),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKBEL...00009");
        PKApplication.addDevice(bell);
        device.setIpCamUid(bellUid, 1);

        open(UID);
        waitForMessage("Closed");
        assertEquals(View.VISIBLE, page.topControlPanel.getVisibility());
        // Balance is not offered at all without advanced mode.
        assertEquals(null, page.balanceItem);

        // Resume opens a prompt among the page's child fragments instead of turning on, and its
        // item keeps the off icon.
        click(functionButton(R.string.function_resume));
        boolean prompted = false;
        for (Fragment shown : page.getChildFragmentManager().getFragments()) {
            prompted |= shown instanceof PromptDialog;
        }
        assertTrue(prompted);
        assertFalse(page.resumeEnabled);
        assertEquals(R.drawable.ic_function_resume_off, page.resumeItem.iconRes);
    }

    @Test
    public void anOfflineDeviceShowsTheConnectionFailure() {
        // Its uid is known to no master: the controller is not on the network.
        addDevice("PKGATE00000000000010", PIN, "P550SA");
        // No controller logs in with this uid, so the link never comes online.
        open("PKGATE00000000000010");
        waitForMessage("The device is offline.");

        assertFalse(page.imgBtnOpen.isEnabled());
        assertFalse(page.imgBtnClose.isEnabled());
        // The buttons stay disabled, the status falls back to the unknown colour, a snackbar stays
        // shown, and the running controller gets no command.
        assertEquals(color(R.drawable.sliding_unknown), statusColor());
        assertTrue(page.actionSnackbar != null && page.actionSnackbar.isShown());
        assertTrue(gate.received.isEmpty());
    }
}
