package tw.welvavo.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.TpnsServer;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.BaseFragmentDevice;
import unnamed.DeviceListFragment;

/**
 * A gate reports to the push server (the TPNS stand-in), which pushes it to the phones subscribed
 * to the gate; the push reaches the app's messaging service as Google Play services hand it over,
 * shows as a notification, and its tap opens the gate's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PKFirebaseMessagingServiceTest {

    final StartRig rig = new StartRig();
    TpnsServer tpns;
    int port;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        rig.withCloud();
        port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.tpns_base_url)).getPort();
        tpns = new TpnsServer().start(port);
        main = rig.loggedIn();
        StartRig.waitFor("the phone registered with the push server", () -> tpns.phone() != null);
    }

    @After
    public void tearDown() {
        rig.close();
        tpns.stop();
    }

    /** The push server's pushes to this phone, each handed to the app as Play services do. */
    void deliver() {
        for (Map<String, String> push : tpns.outbox()) {
            deliver(push.get("uid"), push.get("msg"));
        }
    }

    static void deliver(String uid, String msg) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("uid", uid).putExtra("msg", msg);
        Robolectric.buildService(PKFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        StartRig.idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aGatesPushShowsANotificationWhoseTapOpensTheGate() throws Exception {
        // The gate was paired on this phone: its PIN is known here.
        PKApplication.getDevice(StartRig.GATE).setPinCode("123456");
        TpnsServer.Subscription s = new TpnsServer.Subscription();
        s.format = "e21zZ30=";
        synchronized (tpns) {
            tpns.phone().subscriptions.put(StartRig.GATE, s);
        }
        assertEquals(200, TpnsServer.report(port, StartRig.GATE, "GATE OPENED"));
        assertEquals(200, TpnsServer.report(port, StartRig.GARAGE, "GATE OPENED"));
        deliver();

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Front gate", shadowOf(shown).getContentTitle().toString());
        assertEquals("Front gate opened the gate", shadowOf(shown).getContentText().toString());

        // The tap: the notification's intent starts PKOpenAppService, which brings up the main screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(PKOpenAppService.class, tap).create().startCommand(0, 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        for (ActivityController<?> screen : rig.screens) {
            if (screen.get() == main) {
                // As Android hands a new intent to the screen on top: paused, the intent, resumed.
                screen.pause().newIntent(started).resume();
            }
        }
        StartRig.waitFor("the gate's page opens", () -> {
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return top instanceof BaseFragmentDevice && top.getView() != null;
        });
        assertEquals(StartRig.GATE, ((BaseFragmentDevice) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).uid);
    }

    @Test
    public void aTapOnThePushOfAGateWithNoPinStoredOpensTheListButNotTheGate() {
        // No PIN is stored for the gate on this phone, and its page needs one.
        PKApplication.getDevice(StartRig.GATE).clearPinCode();
        deliver(StartRig.GATE, "GATE OPENED");
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(PKOpenAppService.class, tap).create().startCommand(0, 2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (ActivityController<?> screen : rig.screens) {
            if (screen.get() == main) {
                screen.pause().newIntent(started).resume();
            }
        }
        // The list takes the tap's navigation and drops it: the gate's page stays closed.
        StartRig.waitFor("the tap's navigation is taken", () -> main.getIntent().getStringExtra("NotificationUid") == null
                && main.getIntent().getStringExtra("Navigation Uid") == null);
        assertTrue("a page opened for a gate with no PIN", main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DeviceListFragment);
    }

    @Test
    public void aPushForAnotherDeviceOrWithoutATextShowsNothing() {
        deliver("PKGATE00000000000099", "GATE OPENED");
        deliver(StartRig.GATE, "FIRMWARE READY");
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
