/*
 * Drives the main screen through StartRig: each test logs Ann in against the cloud (or starts
 * offline) and then acts as a user would. The actions are drawer picks, back presses, dialog
 * buttons and moving or deleting rows. The helpers find the device list and the top page among the
 * activity's fragments. Drawn pixels are read back to check what the first-run guide dims. The rig
 * is set up before each test and closed after it, so each test gets a fresh cloud and its screens
 * are destroyed.
 */
package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.StartRig.press;
import static tw.welvavo.StartRig.rows;
import static tw.welvavo.StartRig.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cloud.CloudStandIn;
import tw.welvavo.devicenotify.FragmentNotificationSetting;
import tw.welvavo.product.ProductFactory;
import unnamed.AdapterWrapper;
import unnamed.DeviceConfigStore;
import unnamed.DeviceListFragment;
import unnamed.DeviceOrderItem;
import unnamed.GateDevice;
import unnamed.UserAccount;

/**
 * The main screen after the login: the device list, the drawer, logout and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One rig per test instance; it records every screen it opens so that tearDown can destroy
     * them.
     */
    final StartRig rig = new StartRig();

    @Before
    public void setUp() throws Exception {
        // The cloud starts with Ann's account and her two devices before any screen is built.
        rig.withCloud();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /**
     * Searches all of the activity's fragments, not only the top one, so the list is found even
     * under another page.
     */
    static DeviceListFragment list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment) {
                return (DeviceListFragment) f;
            }
        }
        throw new AssertionError("no device list");
    }

    /**
     * The last fragment in the manager's list is taken as the page on top; an empty list would
     * throw.
     */
    static Fragment page(MainActivity main) {
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /** Opens the drawer and picks an item, as a finger would; the drawer then closes at once. */
    static void pick(MainActivity main, int item) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Lays the screen out once, so the drawer has a size before it opens.
        StartRig.frame(main);
        drawer.openDrawer(Gravity.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Runs the menu item's selection as a tap would, with no flags.
        nav.getMenu().performIdentifierAction(item, 0);
        // Closing without animation means the drawer is shut as soon as the looper has idled,
        // which the assertion checks.
        drawer.closeDrawer(Gravity.START, false);
        StartRig.idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void withoutTheCloudTheListComesFromThePhone() {
        ArrayList<GateDevice> saved = new ArrayList<>();
        saved.add(new GateDevice("OURANOS", "PKGAT...00021", ProductFactory.createPkProduct("P500BH"), StartRig.GATE,
                "123456", 3, "TW", "Front gate", "0", "0"));
        // The saved list is loaded into the app before the cloud stops, so only the phone's copy
        // can fill the screen.
        DeviceConfigStore.getInstance().saveDeviceList(saved);
        PKApplication.loadDevices();
        // Tokens that the cloud will not accept, with an id equal to the email's length (15 for
        // the rig's address).
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("expired", "expired", 0L, StartRig.EMAIL.length(), StartRig.EMAIL, "Ann"));
        CloudStandIn.stop();

        MainActivity main = rig.open(MainActivity.class, new Intent());
        waitFor("the phone's devices are listed", () -> String.join(" ", rows(main)).contains("Front gate"));
        // The list shows the phone's devices and also records that its sync with the cloud failed.
        assertTrue(list(main).syncFailed);
    }

    /** The screen's pixels in the place of a view, drawn as on a phone. */
    static int[] pixels(MainActivity main, View view) {
        // Draws a fresh frame, then copies out only the view's rectangle at its place in the
        // window.
        Bitmap picture = StartRig.frame(main);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // One int per pixel, row by row, with the view's width as stride; for a 1080 by 200 row
        // that is 216000 values.
        int[] out = new int[view.getWidth() * view.getHeight()];
        picture.getPixels(out, 0, view.getWidth(), at[0], at[1], view.getWidth(), view.getHeight());
        return out;
    }

    /**
     * Native graphics mode makes the drawing produce real pixels, which the guide checks compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeviceIsMovedAndRemoved() {
        MainActivity main = rig.loggedIn();
        RecyclerView rows = main.findViewById(R.id.device_list_recycler_view);

        // The first-run guide on moving and deleting dims the screen around the first row, which
        // it points at and leaves as it is, while the list rebinds its row views.
        waitFor("the guide is shown", () -> list(main).deviceItemGuide != null && list(main).deviceItemGuide.layer != null);
        View guide = list(main).deviceItemGuide.layer;
        // Five frames 40 ms apart, rendering each time, so the check still holds as the list
        // rebinds its rows while the guide is up.
        for (int frame = 0; frame < 5; frame++) {
            StartRig.pause(40);
            StartRig.frame(main);
            View first = rows.findViewHolderForLayoutPosition(0).itemView;
            View second = rows.findViewHolderForLayoutPosition(1).itemView;
            int[] firstShown = pixels(main, first), secondShown = pixels(main, second);
            // Hiding the guide and drawing again shows what it covered: the first row must stay
            // the same and the second must change.
            guide.setVisibility(View.INVISIBLE);
            assertTrue("the first row shows through the guide", Arrays.equals(pixels(main, first), firstShown));
            assertFalse("the second row is dimmed", Arrays.equals(pixels(main, second), secondShown));
            guide.setVisibility(View.VISIBLE);
        }
        String first = rows(main).get(0);
        String second = rows(main).get(1);

        // Dragging the first row below the second.
        new AdapterWrapper(list(main).deviceAdapter).onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        StartRig.idle();
        assertEquals(second, rows(main).get(0));
        List<DeviceOrderItem> order = DeviceConfigStore.getInstance().getSavedDeviceList();
        // The saved order's first uid must name the device whose row now comes first.
        assertTrue(second.contains(order.get(0).getUid().equals(StartRig.GATE) ? "Front gate" : "Garage"));

        // Swiping it away and confirming.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        StartRig.idle();
        // Confirms the delete dialog with its positive button.
        press(main, R.id.bt_positive);
        waitFor("the device is gone", () -> rows(main).size() == 1);
        // The row left is the one that was first before the move.
        assertEquals(first, rows(main).get(0));
        // The cloud had two devices; the delete must reach it and leave one.
        waitFor("the cloud forgot it", () -> rig.cloud.devices.size() == 1);
    }

    @Test
    public void theDrawerOpensTheAccountAndNotificationPages() {
        MainActivity main = rig.loggedIn();

        pick(main, R.id.nav_account);
        waitFor("the account page opens", () -> page(main) instanceof FragmentAccountHome);
        main.onBackPressed();
        StartRig.idle();

        pick(main, R.id.nav_notify);
        waitFor("the notification page opens", () -> page(main) instanceof FragmentNotificationSetting);
        main.onBackPressed();
        StartRig.idle();

        pick(main, R.id.nav_support);
        // The support item opens no page; it starts a view intent and leaves the device list on
        // top.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(page(main) instanceof DeviceListFragment);
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = rig.loggedIn();

        pick(main, R.id.nav_log_out);
        press(main, R.id.bt_positive);

        // Logging out finishes the main screen, starts the login screen and clears the stored
        // account.
        assertTrue(main.isFinishing());
        rig.next(main, LoginActivity.class);
        assertNull(DeviceConfigStore.getInstance().getAccount());
    }

    @Test
    public void backOnTheListAsksAndExits() {
        MainActivity main = rig.loggedIn();

        main.onBackPressed();
        StartRig.idle();
        // Back on the list only asks first; the screen finishes once the dialog's positive button
        // is pressed.
        assertFalse(main.isFinishing());
        press(main, R.id.bt_positive);

        assertTrue(main.isFinishing());
    }
}
