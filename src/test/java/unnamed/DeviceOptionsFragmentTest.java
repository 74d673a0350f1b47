/*
 * Drives the doorbell page through DoorbellRig. Each test sets the doorbell's alarm IDs or
 * recordings, adds the device, starts the rig and opens the page from the main list, then clicks
 * views and polls with DoorbellRig.waitFor until page fields change. The class registers itself on
 * the default EventBus in setUp, so a LiveStartedEvent lands in live, which the call and playback
 * tests use to tell that streaming began. tearDown unregisters before the rig stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The doorbell's page, opened from its row on MainActivity's device list: a ring and the call it
 * brings, its recordings, and its options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceOptionsFragmentTest {

    DoorbellRig rig;
    DeviceOptionsFragment page;
    /**
     * JUnit makes a new instance for each test, so this starts null until an event arrives.
     */
    LiveStartedEvent live;

    @Subscribe
    public void onEvent(LiveStartedEvent event) {
        live = event;
    }

    @Before
    public void setUp() {
        rig = new DoorbellRig();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        rig.stop();
    }

    /**
     * Scans only the children the list currently has laid out, matching each title text against
     * the resource string; it fails with an AssertionError when none matches.
     */
    View functionButton(int titleRes) {
        String title = page.getString(titleRes);
        for (int i = 0; i < page.rvBottomScrollFunction.getChildCount(); i++) {
            View child = page.rvBottomScrollFunction.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_functionTitle)).getText().toString().equals(title)) {
                return child;
            }
        }
        throw new AssertionError("no function button " + title);
    }

    @Test
    public void aRingShowsTheCallAndAnsweringShowsTheLiveView() {
        rig.addDevice();
        String userId = rig.start();
        // Adds the started user's ID to the doorbell's alarm IDs before the page opens and the
        // ring is sent.
        rig.doorbell.alarmIds.add(userId);
        page = rig.openFromList();

        rig.doorbell.ring();
        DoorbellRig.waitFor("call shown", () -> page.clPhoneCallArea.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.doorbell_ringing), page.tvPhoneCallMsg.getText().toString());
        DoorbellRig.waitFor("alarm picture", () -> page.mIvAlarmImage.getDrawable() != null);

        page.imgBtnAcceptPhone.performClick();
        // Idling the main looper runs the work the accept click posted before polling begins.
        shadowOf(Looper.getMainLooper()).idle();
        DoorbellRig.waitFor("live view", () -> live != null && page.p2pViewFragment.getP2pView().frame != null);

        assertEquals(View.GONE, page.clPhoneCallArea.getVisibility());
        assertEquals(View.VISIBLE, page.topControlPanel.getVisibility());
        assertEquals(View.INVISIBLE, page.clGateControlArea.getVisibility());
        assertEquals(DoorbellRig.UID, live.getUid());
        // Masks off the alpha byte and compares one frame pixel with a fixed colour, so the check
        // passes only when decoded video has reached the view.
        assertEquals(0x30a050, page.p2pViewFragment.getP2pView().frame.getPixel(1, 40) & 0xffffff);
    }

    @Test
    public void aRecordingOnTheCardIsListedAndPlayedBack() {
        // The recording is dated one hour back (3,600,000 ms) with size 2048. It is added before
        // the device so it is already on the card when the page lists recordings.
        rig.doorbell.addRecording(new java.util.Date(System.currentTimeMillis() - 3600_000L), 2048);
        rig.addDevice();
        rig.start();
        page = rig.openFromList();

        DoorbellRig.waitFor("recordings listed", () -> page.clPlayBackArea.getVisibility() == View.VISIBLE
                && page.rvPlayBack.getChildCount() == 1);
        page.rvPlayBack.getChildAt(0).performClick();
        DoorbellRig.waitFor("playing", () -> live != null && page.p2pViewFragment.getP2pView().frame != null);

        // The frame pixel must match the colour the doorbell streams, and the doorbell must have
        // received a playback command.
        assertEquals(rig.doorbell.streamColor, page.p2pViewFragment.getP2pView().frame.getPixel(1, 40) & 0xffffff);
        assertTrue(rig.doorbell.received.contains("playback"));
    }

    @Test
    public void notificationsAreTurnedOffAndOnAgain() {
        rig.addDevice();
        String userId = rig.start();
        page = rig.openFromList();
        // Waits until the notification button exists and is enabled and enabledFlag is set, so the
        // first click turns notifications off.
        DoorbellRig.waitFor("notifications on", () -> page.rvBottomScrollFunction.getChildCount() >= 1
                && functionButton(R.string.enable_notification).isEnabled() && page.enabledFlag);

        functionButton(R.string.enable_notification).performClick();
        // Turning off logs the account out in the cloud; the button must be enabled again before
        // the second click.
        DoorbellRig.waitFor("logged out of the doorbell service", () -> !rig.cloud.account(userId).loggedIn && !page.enabledFlag);
        DoorbellRig.waitFor("button enabled", () -> functionButton(R.string.enable_notification).isEnabled());
        functionButton(R.string.enable_notification).performClick();
        DoorbellRig.waitFor("notifications on again", () -> rig.cloud.account(userId).loggedIn && page.enabledFlag);
        // Turning on again logs back in and sends the FCM token as the GoogleID push parameter.
        assertEquals(DoorbellRig.FCM_TOKEN, rig.cloud.account(userId).pushParams.get("GoogleID"));
    }

    @Test
    public void resettingTheAlarmsLeavesOnlyThisAccount() {
        // Two other IDs are seeded; after the reset the list must equal exactly the started user's
        // ID, so the reset replaces the list rather than adding to it.
        rig.doorbell.alarmIds.addAll(Arrays.asList("3999998", "3999999"));
        rig.addDevice().setDoorBellSetup(true);
        String userId = rig.start();
        page = rig.openFromList();

        // Polled until at least two function buttons exist and the reset one is enabled, since it
        // is clicked only after that.
        DoorbellRig.waitFor("options enabled", () -> page.rvBottomScrollFunction.getChildCount() >= 2
                && functionButton(R.string.reset_alarm_settings).isEnabled());
        functionButton(R.string.reset_alarm_settings).performClick();

        DoorbellRig.waitFor("alarms reset", () -> rig.doorbell.alarmIds.equals(Collections.singletonList(userId)));
        assertTrue(rig.doorbell.received.contains("setBindAlarmId"));
    }
}
