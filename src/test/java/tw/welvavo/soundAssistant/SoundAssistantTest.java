/*
 * Tests the sound-assistant pages against the cloud in StartRig. devices() walks the drawer, the
 * assistant list and the device page. Each test then toggles rows, follows the guide, or seeds the
 * cloud before logging in. Rows are found by their visible text through child() and text(). The
 * cloud's groups are read under its lock through sharedWith() to see what a tap changed. The guide
 * test plays the network broadcast and the player's script bridge itself, and records the URLs its
 * WebView starts to load.
 */
package tw.welvavo.soundAssistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.StartRig.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import tw.welvavo.MainActivity;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * Drawer › sound assistant: an owned device is shared with an assistant's account and taken back,
 * and the assistant's guide plays its video.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundAssistantTest {

    final StartRig rig = new StartRig();

    @Before
    public void setUp() throws Exception {
        // Only the cloud is set up here; each test logs in on its own, so one test can seed the
        // cloud first.
        rig.withCloud();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Returns the last fragment the manager lists, with no check that it is visible or in the main
     * container.
     */
    static Fragment page(MainActivity main) {
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /**
     * Joins the text of every TextView under the view, depth first and hidden ones included, each
     * followed by a space.
     */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Draws a frame first so the list has laid out its rows, then returns the first row whose text
     * contains the string; with no match the test fails.
     */
    static View child(MainActivity main, int listId, String containing) {
        StartRig.frame(main);
        RecyclerView list = main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(containing)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + containing);
    }

    /** Drawer › sound assistant › the assistant's row, until each owned device shows its switch. */
    static FragmentSoundAssistant devices(MainActivity main, int assistant) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        StartRig.frame(main);
        // Opens and closes the drawer without animation so nothing has to wait on it, and fires
        // the menu item directly in between.
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_light, 0);
        drawer.closeDrawer(Gravity.START, false);
        StartRig.idle();
        waitFor("the assistants are listed", () -> page(main) instanceof FragmentHomeSoundAssistant);
        // Picks the assistant by its row's label, the string resource passed in.
        child(main, R.id.rv_sound_assistant, main.getString(assistant)).performClick();
        StartRig.idle();
        waitFor("the devices page opens", () -> page(main) instanceof FragmentSoundAssistant);
        FragmentSoundAssistant page = (FragmentSoundAssistant) page(main);
        // Ready once the adapter holds as many items as the page's deviceCount and none of them
        // has enabled set.
        waitFor("the owned devices show their switches", () -> page.adapter.getItemCount() == page.deviceCount
                && page.adapter.items.stream().noneMatch(item -> item.enabled));
        return page;
    }

    static boolean switchOn(MainActivity main, String device) {
        // A device's share state is read from the switch in its row.
        return ((SwitchButton) child(main, R.id.rv_list_sound_assistant, device).findViewById(R.id.guard_device_switch_btn)).isChecked();
    }

    boolean sharedWith(String uid, String account) {
        // Holds the cloud's monitor while scanning its groups, so a write made under the same lock
        // is never seen half done.
        synchronized (rig.cloud) {
            for (CloudStandIn.Group g : rig.cloud.groups.values()) {
                // True if any group of that device invites the account, whatever else the group
                // holds.
                if (g.uuid.equals(uid) && g.invited.containsKey(account)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void aDeviceIsSharedWithAlexaAndTakenBack() {
        MainActivity main = rig.loggedIn();
        devices(main, R.string.sound_assistant_alexa);
        // The gate is not shared at first.
        assertFalse(switchOn(main, "Front gate"));

        // The first tap shares the gate, and both the cloud and the switch must catch up.
        child(main, R.id.rv_list_sound_assistant, "Front gate").performClick();
        waitFor("the cloud shares the gate with Alexa", () -> sharedWith(StartRig.GATE, "AmazonAlexa"));
        waitFor("its switch is on", () -> switchOn(main, "Front gate"));
        // Only the tapped device was shared.
        assertFalse(sharedWith(StartRig.GARAGE, "AmazonAlexa"));

        // A second tap on the same row takes the share back.
        child(main, R.id.rv_list_sound_assistant, "Front gate").performClick();
        waitFor("the cloud takes the share back", () -> !sharedWith(StartRig.GATE, "AmazonAlexa"));
        waitFor("its switch is off", () -> !switchOn(main, "Front gate"));
    }

    @Test
    public void theGuidePlaysTheAssistantsVideo() {
        MainActivity main = rig.loggedIn();
        devices(main, R.string.sound_assistant_alexa);

        StartRig.tap(main, R.id.bt_sound_assistant_next);
        waitFor("the guide opens", () -> page(main) instanceof FragmentGuideSoundAssistant);
        FragmentGuideSoundAssistant guide = (FragmentGuideSoundAssistant) page(main);
        // The guide opens with Alexa's first text.
        assertEquals(main.getString(R.string.guide_alexa_1), guide.tvGuide1.getText().toString());

        // The phone reports its network (the player starts on that), and the player's web page
        // reports ready through its script bridge; the test plays both parts.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartRig.idle();
        // The player's WebView is found by searching down from the player view.
        WebView web = webView(guide.youtubeGuide);
        List<String> loaded = new ArrayList<>();
        // Lets the player's own client see its page load finish before the test swaps in a client
        // that records each URL started.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loaded.add(url);
            }
        });
        StartRig.pause(400);
        ((YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge")).sendReady();
        StartRig.idle();
        // The ready signal must lead to a loadVideo call with the Alexa video's id, and the
        // recorded URLs go into the failure message.
        assertTrue(loaded.toString(), loaded.toString().contains("loadVideo('" + main.getString(R.string.sound_assistant_alexa_video) + "'"));
    }

    @Test
    public void onlyOwnedDevicesAreListedWithTheAssistantsShares() {
        // Bob's gate, which Ann may only use, and Ann's gate already shared with Google.
        CloudStandIn.User bob = new CloudStandIn.User();
        bob.id = rig.cloud.nextId++;
        bob.account = "bob";
        bob.password = "secret2";
        rig.cloud.users.put(bob.id, bob);
        // Bob is the admin of this device and Ann only a user of it.
        rig.device("PKGATE00000000000023", "P500BH", "Bob's gate");
        rig.cloud.devices.get("PKGATE00000000000023").admin = bob.id;
        rig.cloud.devices.get("PKGATE00000000000023").users.add(rig.ann.id);
        // A default group of Ann's gate that already invites the Google assistant account.
        CloudStandIn.Group shared = new CloudStandIn.Group();
        shared.id = rig.cloud.nextId++;
        shared.owner = rig.ann.id;
        shared.uuid = StartRig.GATE;
        shared.isDefault = true;
        shared.info = new JsonObject();
        shared.invited.put("GoogleAssistant", "h1");
        rig.cloud.groups.put(shared.id, shared);

        MainActivity main = rig.loggedIn();
        FragmentSoundAssistant page = devices(main, R.string.sound_assistant_google);

        // The count of 2 leaves Bob's gate out; Front gate and Garage are the rows checked below.
        assertEquals(2, page.deviceCount);
        // Front gate starts on because of the existing share, while Garage has none.
        assertTrue(switchOn(main, "Front gate"));
        assertFalse(switchOn(main, "Garage"));
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    public static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
