/*
 * Exercises the UI demo list of a logged-in MainActivity: each entry's page or dialog, the date
 * range picker, and editing a Remote Config value from the behaviour page. demo() opens the list
 * only when it is not already shown, and tapRow() scrolls row by row until it finds a title.
 * showManualInfo() goes from the behaviour page's first row to a key dialog, and the value tests
 * then read its edit box with findEditText. setUp renews the event bus, starts the cloud and logs
 * in to set main; tearDown closes the rig and clears the Remote Config instance.
 */
package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import tw.welvavo.demo.FragmentDemoBehavior;
import tw.welvavo.deviceshare.FragmentTimeSetting;
import tw.welvavo.dialog.DialogCountDown;
import tw.welvavo.dialog.DialogOneDatePicker;
import tw.welvavo.soundAssistant.FragmentHomeSoundAssistant;
import unnamed.AutoCloseMessageDialog;
import unnamed.DateRangePickerDialog;
import unnamed.DeviceRestoreDialog;
import unnamed.DryContactDialog;
import unnamed.Eadd16Dialog;
import unnamed.HiddenWifiDialog;
import unnamed.ProgressDialog;
import unnamed.RelayRig;
import unnamed.SignInFragment;
import unnamed.VideoDemoFragment;

/**
 * The UI demo list: the drawer's version label opens it (the build's feature_demo_enabled), and
 * each of its entries opens its page or dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentUIDemoTest {

    final StartRig rig = new StartRig();
    /**
     * Set again in setUp for each test; every helper reads the shown page through it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        RelayRig.freshEventBus();
        rig.withCloud();
        main = rig.loggedIn();
    }

    @After
    public void tearDown() {
        rig.close();
        // The edited values live in the process, as the service's would: the next test starts anew.
        FirebaseRemoteConfig.instance = null;
    }

    /**
     * The fragment currently in the main container, or null when none is attached.
     */
    Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The demo list, opened by a tap on the drawer's version label. */
    FragmentUIDemo demo() {
        // The check stops a second call from tapping the version label again while the list is
        // already open.
        if (!(page() instanceof FragmentUIDemo)) {
            main.findViewById(R.id.tv_version_info_name).performClick();
            // The wait also covers the view, because callers read the list right after this
            // returns.
            StartRig.waitFor("the demo list opens", () -> page() instanceof FragmentUIDemo && page().getView() != null);
        }
        return (FragmentUIDemo) page();
    }

    /** Taps the row of the demo list that shows title. */
    void tapRow(String title) {
        RecyclerView list = demo().rvDemoList;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and laying out a frame first creates the holder for position i;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            list.scrollToPosition(i);
            StartRig.frame(main);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView label = row.itemView.findViewById(R.id.tv_title);
            if (label.getText().toString().equals(title)) {
                label.performClick();
                StartRig.idle();
                return;
            }
        }
        // Reached only when no row's title matches after every position has been tried.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theVersionLabelOffersTheDemo() {
        TextView label = main.findViewById(R.id.tv_version_info_name);
        assertTrue(label.getText().toString().contains("click to demo"));
        assertTrue(demo().rvDemoList.getAdapter().getItemCount() > 0);
    }

    @Test
    public void eachDemoEntryOpensItsPageOrDialog() {
        // Each pair is a row title and the class that row must open; the check below uses
        // DialogFragment to tell dialogs from pages.
        List<Object[]> entries = Arrays.asList(
                new Object[]{"Behavior Demo List", FragmentDemoBehavior.class},
                new Object[]{"Demo_DateRangePicker", DateRangePickerDialog.class},
                new Object[]{"Demo_影片播放測試", VideoDemoFragment.class},
                new Object[]{"Demo_eadd_11測試", HiddenWifiDialog.class},
                new Object[]{"Demo_eadd_16測試", Eadd16Dialog.class},
                new Object[]{"Demo_乾接點Dialog", DryContactDialog.class},
                new Object[]{"Demo_Successfully Dialog", ProgressDialog.class},
                new Object[]{"Demo_自動關閉訊息 Dialog", AutoCloseMessageDialog.class},
                new Object[]{"Demo_PinCode Dialog", DeviceRestoreDialog.class},
                new Object[]{"Demo_系統學習Dialog", DialogCountDown.class},
                new Object[]{"Demo_OneDayPick", DialogOneDatePicker.class},
                new Object[]{"Demo_TimeSetting頁", FragmentTimeSetting.class},
                new Object[]{"Demo_Auth登入頁", SignInFragment.class},
                new Object[]{"Demo_語音助理頁", FragmentHomeSoundAssistant.class});
        // The count must match exactly, so a new demo row that is not listed here fails the test.
        assertEquals(entries.size(), demo().rvDemoList.getAdapter().getItemCount());
        for (Object[] entry : entries) {
            Class<?> opens = (Class<?>) entry[1];
            tapRow((String) entry[0]);
            // DialogFragment subclasses are checked as the shown dialog and then dismissed; any
            // other class must become the container's fragment, and the test leaves it with back.
            if (DialogFragment.class.isAssignableFrom(opens)) {
                DialogFragment shown = StartRig.dialog(main);
                assertNotNull(entry[0] + " shows no dialog", shown);
                assertEquals((String) entry[0], opens, shown.getClass());
                shown.dismiss();
            } else {
                StartRig.waitFor(entry[0] + " opens " + opens.getSimpleName(), () -> opens.isInstance(page()));
                // Back returns to the demo list so the next row can be found; if it did not,
                // demo() would reopen the list.
                main.onBackPressed();
            }
            // Drains the main looper so the dismiss or back finishes before the next row is
            // searched.
            StartRig.idle();
        }
    }

    @Test
    public void aDateRangeIsPickedUpToToday() {
        tapRow("Demo_DateRangePicker");
        DateRangePickerDialog picker = (DateRangePickerDialog) StartRig.dialog(main);
        assertNotNull(picker);
        DatePicker start = picker.getView().findViewById(R.id.start_date_picker);
        DatePicker end = picker.getView().findViewById(R.id.end_date_picker);
        Calendar today = Calendar.getInstance();
        // No day after today can be chosen.
        assertTrue(start.getMaxDate() <= System.currentTimeMillis() && end.getMaxDate() <= System.currentTimeMillis());
        // Calendar months count from 0, so month 2 is March; the 5th of March of last year always
        // lies before today.
        start.updateDate(today.get(Calendar.YEAR) - 1, 2, 5);
        // picked stores the six callback values, but only the first three, the start date, are
        // checked, and as a set, so their order among themselves is left open.
        int[] picked = new int[6];
        // The app's listener is kept and wrapped, so the values are recorded and the app still
        // receives its callback.
        DateRangePickerDialog.OnRangeSelectedListener app = picker.listener;
        picker.listener = (a, b, c, d, e, f) -> {
            picked[0] = a; picked[1] = b; picked[2] = c; picked[3] = d; picked[4] = e; picked[5] = f;
            app.onRangeSelected(a, b, c, d, e, f);
        };
        picker.getView().findViewById(R.id.but_set_time_range).performClick();
        StartRig.idle();
        // The start date comes first: its day, month and year.
        assertEquals(new java.util.HashSet<>(Arrays.asList(5, 2, today.get(Calendar.YEAR) - 1)),
                new java.util.HashSet<>(Arrays.asList(picked[0], picked[1], picked[2])));
        // The dialog closes itself once the range is set.
        assertEquals(null, StartRig.dialog(main));
    }

    @Test
    public void aRemoteConfigValueIsEditedAndReadBack() {
        tapRow("Behavior Demo List");
        StartRig.waitFor("the behaviour page opens", () -> page() instanceof FragmentDemoBehavior && page().getView() != null);
        FragmentDemoBehavior behavior = (FragmentDemoBehavior) page();
        showManualInfo(behavior);
        AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findEditText(editor.getWindow().getDecorView());
        // The stored manual_info value starts at version 1.
        assertTrue(input.getText().toString(), input.getText().toString().contains("\"version\": \"1\""));
        input.setText("{\"url\": \"file:///manual.pdf\", \"version\": \"2\"}");
        // The positive button saves the edited text.
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRig.idle();

        // Reopening the key reads the value back, which proves the edit was kept.
        showManualInfo(behavior);
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String shown = findEditText(again.getWindow().getDecorView()).getText().toString();
        assertTrue(shown, shown.contains("\"version\": \"2\"") && shown.contains("file:///manual.pdf"));
        again.dismiss();
    }

    /** Remote Config row, then manual_info in its list of keys. */
    void showManualInfo(FragmentDemoBehavior behavior) {
        RecyclerView list = behavior.rvDemoList;
        StartRig.frame(main);
        // Position 0 must be the Remote Config row, and the assertion stops the test if the list
        // order changes.
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_title);
        assertEquals("Remote Config", first.getText().toString());
        first.performClick();
        StartRig.idle();
        AlertDialog keys = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Index 5 of the key list is taken as manual_info; because it is chosen by index, a
        // reordered key list would open a different key.
        shadowOf(keys).clickOnItem(5);
        StartRig.idle();
    }

    /**
     * Depth-first search of the view tree that returns the first EditText it meets, or null when
     * there is none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anUnreadableValueLeavesTheStoredOne() {
        tapRow("Behavior Demo List");
        StartRig.waitFor("the behaviour page opens", () -> page() instanceof FragmentDemoBehavior && page().getView() != null);
        FragmentDemoBehavior behavior = (FragmentDemoBehavior) page();
        showManualInfo(behavior);
        AlertDialog editor = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A truncated JSON value that cannot be parsed.
        findEditText(editor.getWindow().getDecorView()).setText("{\"version\": ");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRig.idle();
        // The stored manual info still holds version 1, read straight from RemoteConfig and not
        // from the dialog.
        assertEquals("1", unnamed.RemoteConfig.getManualInfo().version);
    }
}
