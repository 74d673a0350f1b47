/*
 * Tests the relay controller's setup pages, each on a RelayRig started with or without a cloud
 * settings string. The main test opens the device page, waits until its status image offers the
 * setup, then goes through step 1 (option sheets), step 2 (sensor learning against the rig's
 * board) and the image guide, and checks the cloud copy, the board and the product's door mode.
 * Other tests post a ShowFragmentEvent to open one page directly: a sensor that never answers, the
 * guide surviving a rotation with the video page and its manual link, and back being refused on
 * step 1.
 */
package tw.welvavo.biitweenAdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.greenrobot.eventbus.EventBus;

import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.product.accessories.RelaysTrigger;
import tw.welvavo.soundAssistant.SoundAssistantTest;
import unnamed.DeviceListFragment;
import unnamed.NoticeDialog;
import unnamed.RelayRig;
import unnamed.RelayTriggerDevice;
import unnamed.ShowFragmentEvent;

/**
 * A relay controller fresh from the factory, set up from its page: dry contacts for two doors
 * with door sensors, the sensor of door 1 learnt, the guide read through, back on the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class BiitweenSetupTest {

    /**
     * A field initialiser, so JUnit builds a fresh rig for each test and tearDown stops it.
     */
    RelayRig rig = new RelayRig("PKRELA00000000000042", "NP18043");

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Opens an option sheet with its arrow and picks an option, as a finger would. */
    void pick(View arrow, int option) {
        // Idling after the click lets the sheet show, so getLatestDialog returns it and not an
        // older dialog.
        arrow.performClick();
        StartRig.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.baseListView);
        // The row view is built from the sheet's own adapter for that position, so the list's item
        // listener sees the same view and index a tap would give.
        list.performItemClick(list.getAdapter().getView(option, null, list), option, option);
        StartRig.idle();
        // Picking an option must close the sheet; a sheet left open would make the next pick read
        // the wrong dialog.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aNewControllerIsSetUpForTwoDoorsAndLearnsASensor() throws Exception {
        // No cloud settings string here, unlike the sensor test, which starts with a door already
        // set up.
        rig.start(null);
        View page = rig.openPage(1).getView();
        // Each poll also runs a frame on the main activity, since the status image only gains its
        // click listener once the page has drawn the device's state.
        StartRig.waitFor("the page asks for the setup", () -> {
            StartRig.frame(rig.main);
            return page.findViewById(R.id.img_specialStatusImage).hasOnClickListeners();
        });
        page.findViewById(R.id.img_specialStatusImage).performClick();
        StartRig.waitFor("step 1 opens", () -> rig.page() instanceof FragmentBiitweenAdd_01);
        FragmentBiitweenAdd_01 step1 = (FragmentBiitweenAdd_01) rig.page();

        // Options are chosen by position; the door sheet's option 1 is the one shown as "Two
        // doors".
        pick(step1.imgVoltArrow, 2);
        pick(step1.imgDoorArrow, 1);
        pick(step1.imgSecurityArrow, 2);
        assertEquals("Two doors", step1.tvDoorContent.getText().toString());
        step1.tvNext.performClick();

        StartRig.waitFor("step 2 (sensors) opens", () -> rig.page() instanceof FragmentBiitweenAdd_02);
        JsonObject relays = rig.inCloud.relays;
        // The door choice reaches the cloud copy as relay_mode 201; the sensor test starts from
        // 200 with one door.
        assertEquals(201, relays.get("relay_mode").getAsInt());
        // The board leaves its factory default only after it has taken the mode, so step 2's
        // learning talks to a configured board.
        StartRig.waitFor("the board took the door mode", () -> !rig.board.factoryDefault);
        FragmentBiitweenAdd_02 step2 = (FragmentBiitweenAdd_02) rig.page();
        // A second learn button shows because two doors were chosen.
        assertEquals(View.VISIBLE, step2.btnLearn2.getVisibility());

        // The user triggers the door sensor while the board listens.
        rig.board.sensorInRange = "SENS-01";
        // The sensor is put in range before the click, so the board finds it while it listens.
        step2.btnLearn1.performClick();
        // The learn button turning disabled is the page's sign that slot 1 holds a sensor.
        StartRig.waitFor("door 1's sensor is learnt", () -> !step2.btnLearn1.isEnabled());
        assertEquals("SENS-01", rig.board.sensors[0]);
        step2.btnPass.performClick();

        StartRig.waitFor("the guide opens", () -> rig.page() instanceof FragmentBiitweenAdd_ImageGuide);
        FragmentBiitweenAdd_ImageGuide guide = (FragmentBiitweenAdd_ImageGuide) rig.page();
        // Door 1, door 2, then the door sensor.
        assertEquals(3, guide.pagerBiitweenGuide.getAdapter().getCount());
        // One click per guide page; the third, on the last page, ends the guide.
        for (int i = 0; i < 3; i++) {
            guide.btnNextConfirm.performClick();
            StartRig.idle();
        }
        NoticeDialog done = null;
        // The notice is looked for among the guide's child fragments, not the activity's; the last
        // match is kept.
        for (androidx.fragment.app.Fragment f : guide.getChildFragmentManager().getFragments()) {
            if (f instanceof NoticeDialog) {
                done = (NoticeDialog) f;
            }
        }
        assertTrue("the guide ends with a notice", done != null);
        done.dismiss();
        StartRig.waitFor("back on the list", () -> rig.page() instanceof DeviceListFragment);
        assertTrue(((RelaysTrigger) rig.device().getOrCreateProduct()).getDoorControlMode() instanceof RelayTriggerDevice.TripleDoorControlMode);
    }

    @Test
    public void aSensorThatDoesNotCallInIsNotLearnt() throws Exception {
        // One enabled door at index 1 with relay_mode 200, so the page can open step 2 without
        // going through step 1.
        rig.start("{\"relay_mode\":200,\"door_setting\":[{\"enable\":1,\"door_type\":\"Garage\",\"door_name\":\"Barn\",\"index\":1}]}");
        StartRig.waitFor("the door comes from the cloud",
                () -> ((RelaysTrigger) rig.device().getOrCreateProduct()).getDoorControlMode() != null);
        // Step 2 is opened only once the link is online, so the learn click reaches the board.
        StartRig.waitFor("the link is up", () -> rig.device().isConnected() && rig.device().getConnection().isOnline());
        // As step 1 opens step 2 for a controller with a door sensor.
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_02.newInstance(rig.uid)));
        StartRig.waitFor("step 2 opens", () -> rig.page() instanceof FragmentBiitweenAdd_02);
        FragmentBiitweenAdd_02 step2 = (FragmentBiitweenAdd_02) rig.page();

        // sensorInRange is left unset, so the board hears no sensor and gives up.
        step2.btnLearn1.performClick();
        StartRig.waitFor("the count-down is shown", () -> StartRig.dialog(rig.main) != null);
        StartRig.waitFor("the board gives up and the count-down closes", () -> StartRig.dialog(rig.main) == null);
        // After the count-down closes, learning can be tried again, slot 1 stays empty and the
        // page does not move on.
        assertTrue(step2.btnLearn1.isEnabled());
        assertEquals(null, rig.board.sensors[0]);
        assertTrue(rig.page() instanceof FragmentBiitweenAdd_02);
    }

    @Test
    public void theGuideStaysAfterARotationAndTheVideoPageOpensTheManual() throws Exception {
        rig.start(null);
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_ImageGuide.newInstance(2, 0, 1)));
        StartRig.waitFor("the guide opens", () -> rig.page() instanceof FragmentBiitweenAdd_ImageGuide);
        // recreate builds a new activity, as a rotation does; rig.main is reset so later calls use
        // the live screen.
        rig.screen.recreate();
        rig.main = rig.screen.get();
        StartRig.idle();
        FragmentBiitweenAdd_ImageGuide guide = (FragmentBiitweenAdd_ImageGuide) rig.page();
        // The guide's first child page must have come back with its title text after the rotation.
        FragmentBiitweenGuide first = (FragmentBiitweenGuide) guide.getChildFragmentManager().getFragments().get(0);
        assertEquals(guide.getString(2131886227), first.tvTitle.getText().toString());

        // With the manual offered, the video page comes first, and its link opens the manual.
        FirebaseRemoteConfig.getInstance().values.put("dcs_config", "{\"manual_pdf_enabled\":true,\"manual_link\":\"http://vendor-site.example/manual.pdf\"}");
        // The try block makes the finally block undo the static offer even when an assertion
        // fails.
        try {
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_03.newInstance(2, 0, 1)));
            StartRig.waitFor("the video page opens", () -> rig.page() instanceof FragmentBiitweenAdd_03);
            FragmentBiitweenAdd_03 video = (FragmentBiitweenAdd_03) rig.page();
            video.tvLink.performClick();
            // The link opens the manual address set in the config as the data of a started
            // activity.
            assertEquals("http://vendor-site.example/manual.pdf", shadowOf(rig.main).getNextStartedActivity().getDataString());

            // Leaving the page releases its player's web view; with no offer left, the guide opens.
            WebView player = SoundAssistantTest.webView(video.youtubeBiitweenGuide);
            // Popping the back stack leaves the video page, which must destroy its player's web
            // view.
            rig.main.getSupportFragmentManager().popBackStackImmediate();
            StartRig.idle();
            assertTrue(shadowOf(player).wasDestroyCalled());
            FirebaseRemoteConfig.getInstance().values.remove("dcs_config");
            EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_03.newInstance(2, 0, 1)));
            // The != guide check rules out the guide opened before the rotation, which stays under
            // the back stack.
            StartRig.waitFor("a new guide opens", () -> rig.page() != guide && rig.page() instanceof FragmentBiitweenAdd_ImageGuide);
        } finally {
            // The page keeps the offer in static fields: they are set back for the other tests,
            // and the page with its player is left before the screen closes.
            FirebaseRemoteConfig.getInstance().values.put("dcs_config", "{}");
            FragmentBiitweenAdd_03.newInstance(2, 0, 1);
            rig.main.getSupportFragmentManager().popBackStackImmediate();
            StartRig.idle();
        }
    }

    @Test
    public void backIsRefusedUntilStep1IsDone() throws Exception {
        rig.start(null);
        EventBus.getDefault().post(new ShowFragmentEvent(FragmentBiitweenAdd_01.newInstance(rig.uid)));
        StartRig.waitFor("step 1 opens", () -> rig.page() instanceof FragmentBiitweenAdd_01);
        // Back on step 1 is swallowed: the page stays and a toast with the given text is shown.
        rig.main.onBackPressed();
        StartRig.idle();
        assertTrue(rig.page() instanceof FragmentBiitweenAdd_01);
        assertTrue(ShadowToast.showedToast("請先完成Bitween門機設定"));
    }
}
