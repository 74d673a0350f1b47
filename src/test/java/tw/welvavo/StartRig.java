/*
 * Holds the shared fixture and user actions for the main-screen tests. withCloud starts the cloud
 * server on the port of the app's cloud URL, with Ann and two devices. loggedIn drives the login
 * screen, follows the started intent to MainActivity, and waits until it lists as many rows as the
 * cloud has devices. Screens are built through open, which records each controller so that close
 * can destroy them newest first before stopping the cloud. The static helpers run the main looper,
 * poll with a 60 s limit, draw the screen at 1080 by 1920, and read row and dialog texts as the
 * user would see them.
 */
package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.CloudStandIn;

/**
 * What the start tests share: the cloud stand-in with an account and its devices, the screens
 * built from the launcher on, and the user's taps.
 */
public class StartRig {

    /**
     * Ann's login; MainActivityTest also stores an account built from this address.
     */
    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "secret1";
    /**
     * The gate's uid; MainActivityTest compares the saved order against it.
     */
    public static final String GATE = "PKGATE00000000000021";
    public static final String GARAGE = "PKGARA00000000000022";

    /**
     * Every controller built by open, in the order built; close walks it backwards.
     */
    public final List<ActivityController<?>> screens = new ArrayList<>();
    /** The intent that started the last screen opened with next(). */
    public Intent lastStarted;
    /**
     * Null until withCloud runs; device and loggedIn read it, so withCloud must come first.
     */
    public CloudStandIn cloud;
    public CloudStandIn.User ann;

    /** The cloud with Ann's account, holding a sliding gate and a garage door she administers. */
    public StartRig withCloud() throws Exception {
        // The server listens on the port written in the app's cloud URL, so the app's requests
        // reach it.
        cloud = CloudStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)).getPort());
        ann = new CloudStandIn.User();
        // Takes the next free id and advances the counter, so later users get different ids.
        ann.id = cloud.nextId++;
        ann.email = EMAIL;
        ann.account = "ann";
        ann.password = PASSWORD;
        cloud.users.put(ann.id, ann);
        // Two devices, so loggedIn waits for two rows.
        device(GATE, "P500BH", "Front gate");
        device(GARAGE, "P710", "Garage");
        return this;
    }

    /**
     * Makes Ann the admin and files the name under her id; the product type is always "1".
     */
    public void device(String uid, String product, String name) {
        CloudStandIn.Device d = new CloudStandIn.Device();
        d.uuid = uid;
        d.product = product;
        d.productType = "1";
        d.admin = ann.id;
        d.names.put(ann.id, name);
        cloud.devices.put(uid, d);
    }

    public void close() {
        // Destroys newest first; a screen that already finished may throw, and that is ignored so
        // that the rest still close.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Stops the cloud whatever the screens did.
        CloudStandIn.stop();
    }

    /** Ann logs in on the login screen and lands on the main screen with her devices listed. */
    public MainActivity loggedIn() {
        LoginActivity login = openLogin();
        type(login, R.id.input_account, EMAIL);
        type(login, R.id.input_password, PASSWORD);
        tap(login, R.id.button_login);
        // Follows the intent the login screen started, which must name MainActivity.
        MainActivity main = next(login, MainActivity.class);
        // Complete only when the row count equals the cloud's device count, which withCloud sets
        // to two.
        waitFor("the cloud's devices are listed", () -> rows(main).size() == cloud.devices.size());
        return main;
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume; idle then runs what those
        // steps queued.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    public LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The next screen the activity started, opened as Android would. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = null;
        // Polls the started intents every 40 ms for up to 60 s, since login may start the next
        // screen from a background reply.
        for (long deadline = System.currentTimeMillis() + 60000; started == null && System.currentTimeMillis() < deadline; ) {
            started = shadowOf(from).getNextStartedActivity();
            if (started == null) {
                pause(40);
            }
        }
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), started);
        // The started intent must name the expected class; it is then opened as given, so its
        // extras reach the new screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        lastStarted = started;
        return open(type, started);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Tapping a hidden view is reported as a failure rather than clicked.
        assertTrue("not shown: " + screen.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        idle();
    }

    /**
     * Runs the main-thread tasks that are due now, without moving the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Real sleep lets background threads work; advancing the looper's clock by the same amount
     * runs delayed main-thread tasks. An interrupt restores the thread's interrupt flag.
     */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 60000, condition);
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        // Checks before each 40 ms pause, so a condition that already holds costs no wait.
        for (long deadline = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < deadline; ) {
            pause(40);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Lays out and draws the screen once, as a display frame does (animations move on); returns the picture. */
    public static android.graphics.Bitmap frame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed 1080 by 1920 screen, so positions and pixel reads do not depend on the test
        // host.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        return picture;
    }

    /** The texts of the device list's rows, laid out as on a phone screen. */
    public static List<String> rows(MainActivity main) {
        // The whole screen is laid out first, so the list attaches the rows that fit in 1920
        // pixels. Only those attached children are read, and a missing list gives an empty result.
        RecyclerView list = main.findViewById(R.id.device_list_recycler_view);
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            // Each text was followed by a space; trim drops the last one.
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /** The dialog on top of the screen (shown by the activity or one of its pages), or null. */
    public static DialogFragment dialog(FragmentActivity screen) {
        return dialogIn(screen.getSupportFragmentManager());
    }

    /**
     * Walks the fragments depth first; a later visible dialog, or one in a child manager, replaces
     * the earlier find, so the last one found is returned.
     */
    static DialogFragment dialogIn(FragmentManager fm) {
        DialogFragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.isVisible()) {
                found = (DialogFragment) f;
            }
            // Only added fragments have their child managers searched.
            DialogFragment inner = f.isAdded() ? dialogIn(f.getChildFragmentManager()) : null;
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    public static String dialogText(FragmentActivity screen) {
        DialogFragment shown = dialog(screen);
        // Fails if no dialog is visible at that moment; this method does not wait.
        assertNotNull("no dialog shown", shown);
        StringBuilder out = new StringBuilder();
        texts(shown.getView(), out);
        return out.toString().trim();
    }

    public static void press(FragmentActivity screen, int buttonId) {
        // Waits up to 60 s for a dialog, since some dialogs appear only after a reply.
        waitFor("a dialog is shown", () -> dialog(screen) != null);
        DialogFragment shown = dialog(screen);
        assertNotNull("no dialog shown", shown);
        // The button is looked up in the dialog's own view, not in the activity's.
        shown.getView().findViewById(buttonId).performClick();
        idle();
    }

    static void texts(View view, StringBuilder out) {
        // A TextView is read only if it is itself visible, and its children are visited in order
        // whether or not it matched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
