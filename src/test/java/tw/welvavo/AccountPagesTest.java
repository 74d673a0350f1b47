package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.StartRig.EMAIL;
import static tw.welvavo.StartRig.press;
import static tw.welvavo.StartRig.tap;
import static tw.welvavo.StartRig.type;
import static tw.welvavo.StartRig.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudStandIn;
import unnamed.DeviceConfigStore;

/**
 * The account pages, reached from the drawer: see the account, change the e-mail, ask for a reset
 * mail, export the data, delete the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own rig, with fresh cloud
     * users, outbox and devices.
     */
    final StartRig rig = new StartRig();

    @Before
    public void setUp() throws Exception {
        // The cloud must be running before a test calls rig.loggedIn(), because logging in goes
        // through it.
        rig.withCloud();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Ann logs in and opens her account from the drawer. */
    FragmentAccountHome account(MainActivity main) {
        MainActivityTest.pick(main, R.id.nav_account);
        waitFor("the account page opens", () -> MainActivityTest.page(main) instanceof FragmentAccountHome);
        // A frame is laid out after the page swaps in, so its list has child views before callers
        // read or click them.
        StartRig.frame(main);
        return (FragmentAccountHome) MainActivityTest.page(main);
    }

    /**
     * Gathers every text under the view into one string through StartRig.texts, so a test can
     * check with contains() whether a value appears anywhere in the list.
     */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        StartRig.texts(view, out);
        return out.toString();
    }

    /** Taps a row of the account list (0 e-mail, 1 user name, 2 password). */
    static void row(MainActivity main, FragmentAccountHome page, int position) {
        StartRig.frame(main);
        // getChildAt indexes laid-out child views, not adapter positions, so the frame above must
        // lay the rows out first.
        page.rvAccountInfoList.getChildAt(position).performClick();
        // Lets the click's work finish before the caller checks which page is shown.
        StartRig.idle();
    }

    /** The editor, opened from the user-name row. */
    FragmentAccountEditor editor(MainActivity main) {
        // Row 1 opens the editor, and the tests then fill in a new e-mail address there.
        row(main, account(main), 1);
        waitFor("the editor opens", () -> MainActivityTest.page(main) instanceof FragmentAccountEditor);
        return (FragmentAccountEditor) MainActivityTest.page(main);
    }

    @Test
    public void theAccountPageListsTheAccount() {
        FragmentAccountHome page = account(rig.loggedIn());

        String rows = text(page.rvAccountInfoList);
        // The password row shows a fixed mask of sixteen asterisks, so the check looks for the
        // mask and not the password.
        assertTrue(rows, rows.contains(EMAIL) && rows.contains("ann") && rows.contains("****************"));
    }

    @Test
    public void theNewEmailIsKeptByTheCloudAndShown() {
        MainActivity main = rig.loggedIn();
        editor(main);

        type(main, R.id.et_new_email, "ann.new@example.com");
        tap(main, R.id.bt_confirm);

        waitFor("back on the account page", () -> MainActivityTest.page(main) instanceof FragmentAccountHome);
        assertEquals("ann.new@example.com", rig.ann.email);
        // The account page that returns is laid out again before its rows are read.
        StartRig.frame(main);
        assertTrue(text(((FragmentAccountHome) MainActivityTest.page(main)).rvAccountInfoList).contains("ann.new@example.com"));
    }

    @Test
    public void theEditorRefusesAnEmptyOrMalformedAddress() {
        MainActivity main = rig.loggedIn();
        FragmentAccountEditor editor = editor(main);

        // Both an empty string and an address without an at-sign must be refused by the editor
        // itself; a refusal keeps the editor open, so the loop reuses it.
        for (String bad : new String[]{"", "ann.example.com"}) {
            type(main, R.id.et_new_email, bad);
            tap(main, R.id.bt_confirm);
            assertEquals(View.VISIBLE, editor.tvAlert.getVisibility());
            assertEquals(main.getString(R.string.account_editor_invalid), editor.tvAlert.getText().toString());
        }
        // The pause gives any stray cloud request time to arrive before the test checks that the
        // stored address is unchanged.
        StartRig.pause(200);
        assertEquals(EMAIL, rig.ann.email);
        assertTrue(MainActivityTest.page(main) instanceof FragmentAccountEditor);
    }

    @Test
    public void anAddressTheCloudRefusesKeepsTheEditorAndTheOldAddress() {
        CloudStandIn.User bob = new CloudStandIn.User();
        bob.id = rig.cloud.nextId++;
        bob.email = "bob@example.com";
        bob.account = "bob";
        bob.password = "secret2";
        rig.cloud.users.put(bob.id, bob);
        MainActivity main = rig.loggedIn();
        editor(main);

        type(main, R.id.et_new_email, "bob@example.com");
        tap(main, R.id.bt_confirm);
        // A fixed wait is used instead of a condition, because the expected outcome is that
        // nothing changes.
        StartRig.pause(600);

        assertTrue(MainActivityTest.page(main) instanceof FragmentAccountEditor);
        assertEquals(EMAIL, rig.ann.email);
        // The account stored on the device must keep the old address as well as the cloud.
        assertEquals(EMAIL, DeviceConfigStore.getInstance().getAccount().getEmail());
    }

    @Test
    public void thePasswordRowSendsAResetMail() {
        MainActivity main = rig.loggedIn();
        row(main, account(main), 2);

        // In this confirm dialog the negative button is the one that asks the cloud for the reset
        // mail.
        press(main, R.id.bt_negative);

        waitFor("the cloud sent the mail", () -> rig.cloud.outbox.contains(EMAIL));
        // The toast reads the address, a space, and then the sent-message string.
        waitFor("the page says so", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .equals(EMAIL + " " + main.getString(R.string.account_reset_mail_sent)));
    }

    @Test
    public void theDataIsWrittenToAFileAndShared() throws Exception {
        MainActivity main = rig.loggedIn();
        account(main);

        tap(main, R.id.bt_export_account);

        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null intent is
        // kept in the array and later polls short-circuit on it.
        waitFor("a share is offered", () -> chooser[0] != null || (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read-grant flag, the app that receives the share could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("tw.welvavo.fileprovider", uri.getAuthority());
        // The export is looked up by the URI's last path segment in the app's external Downloads
        // folder.
        File file = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), uri.getLastPathSegment());
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The export must hold a user_info key, the account e-mail and the gate from
        // StartRig.GATE.
        assertTrue(json, json.contains("\"user_info\"") && json.contains(EMAIL) && json.contains(StartRig.GATE));
    }

    @Test
    public void theDeletedAccountLandsOnTheLoginScreenAndLogsInNoMore() {
        MainActivity main = rig.loggedIn();
        account(main);

        tap(main, R.id.bt_delete_account);
        // The deletion is confirmed through the dialog's negative button.
        press(main, R.id.bt_negative);

        LoginActivity login = rig.next(main, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP on the login intent shows that the main screen is not left
        // underneath the login screen.
        assertTrue((rig.lastStarted.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(rig.cloud.users.containsKey(rig.ann.id));
        assertTrue(rig.cloud.devices.isEmpty());

        // Logging in again with the old credentials must now fail with the usual authorization
        // error.
        type(login, R.id.input_account, EMAIL);
        type(login, R.id.input_password, StartRig.PASSWORD);
        tap(login, R.id.button_login);
        TextView error = login.findViewById(R.id.error_hint_tv_1);
        waitFor("the login is refused", () -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.authorize_failure), error.getText().toString());
    }
}
