/*
 * Drives BaseDialog in the fragment manager of a Robolectric AppCompatActivity. Each test builds a
 * dialog, shows it and runs the main looper with idle() before it asserts, so that the show and
 * any clicks have taken effect. The tests check four things: a button with a listener runs it and
 * leaves the dialog up, while a button given null removes it; a dialog with nothing set is not
 * added; a later message moves a shown title out of its title-only view; and an auto-dismiss delay
 * removes the dialog once the looper clock has moved that far.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * The confirm dialogs of the app (exit, logout, errors) as their callers build them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDialogTest {

    /**
     * Replaced in setUp before each test, so each test shows its dialog on a new activity.
     */
    public FragmentManager fm;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Runs every task queued on the main looper. Work posted by show() and performClick() only
     * runs here, so without this call the assertions would see the state from before it.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmRunsTheActionAndAButtonWithoutListenerCloses() {
        int[] confirmed = {0};
        BaseDialog dialog = BaseDialog.create();
        dialog.setTitle("Welvavo");
        dialog.setMessage("Log out now?");
        dialog.setNegativeButton("Cancel", null);
        dialog.setPositiveButton("Confirm", v -> confirmed[0]++);
        dialog.show(fm);
        idle();

        assertTrue(dialog.isVisible());
        assertEquals("Log out now?", dialog.mTvMessage.getText().toString());
        assertEquals(View.GONE, dialog.mBtNeutral.getVisibility());

        dialog.getPositiveButton().performClick();
        idle();
        assertEquals(1, confirmed[0]);
        assertTrue(dialog.isVisible());

        dialog.getNegativeButton().performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aDialogWithNothingToShowIsNotShown() {
        BaseDialog dialog = BaseDialog.newInstance();
        dialog.show(fm);
        idle();
        assertNull(fm.findFragmentByTag("DialogMessage"));
    }

    @Test
    public void aMessageGivenToAShownTitleOnlyDialogKeepsTheTitleInView() {
        BaseDialog dialog = BaseDialog.newInstance();
        dialog.setTitle("Connecting");
        dialog.show(fm);
        idle();
        assertEquals(View.VISIBLE, dialog.mTvTitleOnly.getVisibility());

        dialog.setMessage("No network");
        assertEquals(View.VISIBLE, dialog.mTvTitle.getVisibility());
        assertEquals(View.GONE, dialog.mTvTitleOnly.getVisibility());
    }

    @Test
    public void anAutoDismissDelayClosesTheShownDialog() {
        BaseDialog dialog = BaseDialog.newInstance();
        dialog.setTitle("Login failed");
        dialog.setMessage("No network");
        dialog.show(fm);
        // Set after show() but before the looper runs; the 3000 ms delay is then checked against
        // the looper clock below.
        dialog.setAutoDismissDelay(3000);
        idle();
        assertTrue(dialog.isVisible());

        // Moves the main looper's clock forward by the 3000 ms set above, which runs the delayed
        // dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isAdded());
    }
}
