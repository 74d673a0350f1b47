/*
 * Checks that MainActivity shows whatever page a ShowFragmentEvent carries and puts it on the back
 * stack. It also checks that an event flagged to go back pops to the earlier entry of that page's
 * class. Each post is followed by idling the main looper, so that the event's fragment transaction
 * has run before the next post or assertion.
 */
package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DeviceConfigStore;
import unnamed.ShowFragmentEvent;
import unnamed.UserAccount;

/**
 * Pages ask MainActivity for the next page by posting ShowFragmentEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class MainActivityNavigationTest {

    /**
     * Two distinct page classes give the two back stack entries different names, which the
     * assertions compare against the class names.
     */
    public static class PageA extends Fragment {
    }

    public static class PageB extends Fragment {
    }

    @Test
    public void aPageRequestOpensThePageAndBackNavigationReturnsToIt() {
        // An account is stored before the activity is built, so the screen starts with a signed-in
        // account in the store.
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("t", "r", 0L, 7, "ann@example.com", "Ann"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        PageA first = new PageA();
        EventBus.getDefault().post(new ShowFragmentEvent(first));
        // Running the main looper here lets the first transaction finish before the second page is
        // posted, so the stack grows one entry at a time.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new ShowFragmentEvent(new PageB()));
        shadowOf(Looper.getMainLooper()).idle();

        // The second entry carries PageB's class name, and the first page, now covered, is no
        // longer resumed.
        assertEquals(2, fm.getBackStackEntryCount());
        assertEquals(PageB.class.getName(), fm.getBackStackEntryAt(1).getName());
        assertFalse(first.isResumed());

        // As a page that is done goes back to an earlier one: pop to its entry, keeping it.
        EventBus.getDefault().post(new ShowFragmentEvent(new PageA(), true));
        // The new PageA instance is only a target for the pop, matched by class: the stack drops
        // PageB's entry and keeps the original first page.
        shadowOf(Looper.getMainLooper()).idle();

        // One entry is left, and the page resumed is the first PageA instance, not the one just
        // posted.
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(first.isResumed());
    }
}
