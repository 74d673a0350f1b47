package tw.welvavo.devicenotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TpnsServer;
import tw.welvavo.MainActivity;
import tw.welvavo.R;
import tw.welvavo.StartRig;

/**
 * Drawer › notifications: the switches of the notification settings and the subscriptions the
 * push server (the TPNS stand-in) keeps for this phone.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentNotificationSettingTest {

    final StartRig rig = new StartRig();
    TpnsServer tpns;

    @Before
    public void setUp() throws Exception {
        rig.withCloud();
        tpns = new TpnsServer().start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.tpns_base_url)).getPort());
    }

    @After
    public void tearDown() {
        rig.close();
        // The null check is needed because the failure test stops the server itself and clears the
        // field, so it is not stopped a second time here.
        if (tpns != null) {
            tpns.stop();
        }
    }

    /** Signs in, waits for the phone's registration with the push server, opens the page. */
    FragmentNotificationSetting open() {
        MainActivity main = rig.loggedIn();
        // Waiting for the registration first means later subscription changes go to a phone the
        // server already knows.
        StartRig.waitFor("the phone registered with the push server", () -> tpns.phone() != null);
        StartRig.pause(200);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        StartRig.frame(main);
        // The drawer opens and closes without animation (false), and the item's action runs
        // through the navigation menu as a tap on it would.
        drawer.openDrawer(Gravity.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notify, 0);
        drawer.closeDrawer(Gravity.START, false);
        StartRig.waitFor("the notification settings open", () -> page(main) != null);
        return page(main);
    }

    static FragmentNotificationSetting page(MainActivity main) {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns null both for another fragment and for this one before its view exists, so
        // callers can poll it until the page is ready.
        return top instanceof FragmentNotificationSetting && top.getView() != null ? (FragmentNotificationSetting) top : null;
    }

    /** The row of the named device, as laid out on the screen, or null. */
    static View row(FragmentNotificationSetting page, String name) {
        // A frame is laid out first so the list's children match its current data. Only laid-out
        // children are searched, so a row scrolled off screen gives null.
        StartRig.frame(page.getActivity());
        RecyclerView list = page.expandableView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_notify_device_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(FragmentNotificationSetting page, String name, boolean on) {
        View row = row(page, name);
        // A row counts only when its switch matches and its progress indicator is not visible, so
        // a row still showing progress does not pass.
        return row != null && ((SwitchButton) row.findViewById(R.id.switch_notify_device)).isChecked() == on
                && row.findViewById(R.id.progress_notify_device).getVisibility() != View.VISIBLE;
    }

    @Test
    public void aDevicesSwitchSubscribesAndUnsubscribesIt() {
        FragmentNotificationSetting page = open();
        // The page reads from the start: its title, the switches' words, the devices' names, and
        // no network notice while the network works.
        TextView title = page.getActivity().findViewById(R.id.toolbar_title_home);
        assertTrue(title.isShown());
        assertEquals(page.getString(R.string.notification_title), title.getText().toString());
        assertEquals(page.getString(R.string.notification_all_on), String.valueOf(page.switchAllNotify.getTextOn()));
        assertEquals(page.getString(R.string.notification_account_on), String.valueOf(page.switchNotifyWithAccount.getTextOn()));
        assertNotNull(row(page, "Front gate"));
        assertNotNull(row(page, "Garage"));
        assertFalse(page.tvNotificationSettingBottomNotice.isShown());
        // Registered: all notifications on. Switched off, each device's own switch decides.
        assertTrue(page.switchAllNotify.isChecked());
        page.switchAllNotify.performClick();
        // The wait needs both the all switch and the gate's row off, so the next click starts from
        // a settled row.
        StartRig.waitFor("all notifications are off", () -> !page.switchAllNotify.isChecked() && shows(page, "Front gate", false));

        // The row is looked up again after each wait because the list may have rebound its views.
        row(page, "Front gate").findViewById(R.id.switch_notify_device).performClick();
        StartRig.waitFor("the push server sends the gate's pushes", () -> tpns.subscribed().contains(StartRig.GATE));
        StartRig.waitFor("the gate's switch is on", () -> shows(page, "Front gate", true));

        row(page, "Front gate").findViewById(R.id.switch_notify_device).performClick();
        StartRig.waitFor("the push server stops them", () -> !tpns.subscribed().contains(StartRig.GATE));
        StartRig.waitFor("the gate's switch is off", () -> shows(page, "Front gate", false));
        // Only the gate was toggled, so the garage must never have been subscribed.
        assertFalse(tpns.subscribed().contains(StartRig.GARAGE));
    }

    @Test
    public void aSubscriptionThePushServerNeverGotLeavesTheSwitchOffWithAnAlert() {
        FragmentNotificationSetting page = open();
        page.switchAllNotify.performClick();
        StartRig.waitFor("all notifications are off", () -> !page.switchAllNotify.isChecked() && shows(page, "Front gate", false));
        // With the server stopped, the next subscription request fails. Clearing the field keeps
        // tearDown from stopping the server again.
        tpns.stop();
        tpns = null;

        row(page, "Front gate").findViewById(R.id.switch_notify_device).performClick();
        // The failed request leaves the switch off and shows the alert icon on that row.
        StartRig.waitFor("the request failed", () -> shows(page, "Front gate", false)
                && row(page, "Front gate").findViewById(R.id.img_notify_device_alert).getVisibility() == View.VISIBLE);
    }
}
