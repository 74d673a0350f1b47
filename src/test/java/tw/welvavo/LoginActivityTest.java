package tw.welvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tw.welvavo.StartRig.tap;
import static tw.welvavo.StartRig.type;
import static tw.welvavo.StartRig.waitFor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tw.welvavo.StartRig.dialogText;
import static tw.welvavo.StartRig.press;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudStandIn;
import tw.welvavo.product.ProductFactory;
import unnamed.DeviceConfigStore;
import unnamed.GateDevice;
import unnamed.UserAccount;

/**
 * The login screen, as the launcher opens it, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    final StartRig rig = new StartRig();

    @Before
    public void setUp() throws Exception {
        rig.withCloud();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void emailLoginLandsOnTheDeviceListWithTheCloudsDevices() {
        LoginActivity login = rig.openLogin();
        type(login, R.id.input_account, StartRig.EMAIL);
        type(login, R.id.input_password, StartRig.PASSWORD);
        tap(login, R.id.button_login);

        MainActivity main = rig.next(login, MainActivity.class);
        waitFor("the cloud's devices are listed", () -> StartRig.rows(main).size() == 2);
        String list = String.join("\n", StartRig.rows(main));
        assertTrue(list, list.contains("Front gate") && list.contains("Garage"));
        assertEquals(StartRig.EMAIL, DeviceConfigStore.getInstance().getAccount().getEmail());
    }

    @Test
    public void aWrongPasswordShowsTheError() {
        LoginActivity login = rig.openLogin();
        type(login, R.id.input_account, StartRig.EMAIL);
        type(login, R.id.input_password, "not-it");
        tap(login, R.id.button_login);

        TextView error = login.findViewById(R.id.error_hint_tv_1);
        waitFor("the error is shown", () -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.authorize_failure), error.getText().toString());
        // The login button is enabled again after the failed attempt, so the user can try again.
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        // A refused login stores no account on the device.
        assertEquals(null, DeviceConfigStore.getInstance().getAccount());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAsking() {
        LoginActivity login = rig.openLogin();
        type(login, R.id.input_account, StartRig.EMAIL);
        tap(login, R.id.button_login);

        assertEquals(login.getString(R.string.empty_account_or_password),
                ((TextView) login.findViewById(R.id.error_hint_tv_1)).getText().toString());
        // No access token was issued, which shows the empty password was stopped on the phone
        // before any request.
        assertTrue(rig.cloud.accessTokens.isEmpty());
    }
    @Test
    public void thePresetQcAccountLogsInWithoutTheCloud() {
        // A device list is saved and loaded into the app before the login screen opens, because
        // this login uses only what the phone has stored.
        ArrayList<GateDevice> saved = new ArrayList<>();
        saved.add(new GateDevice("OURANOS", "PKGAT...00031", ProductFactory.createPkProduct("P500BH"), "PKGATE00000000000031",
                "123456", 3, "TW", "Workshop gate", "0", "0"));
        DeviceConfigStore.getInstance().saveDeviceList(saved);
        PKApplication.loadDevices();

        LoginActivity login = rig.openLogin();
        type(login, R.id.input_account, "QC");
        type(login, R.id.input_password, "PLACEHOLDER_QC_PASSWORD");
        tap(login, R.id.button_login);

        MainActivity main = rig.next(login, MainActivity.class);
        waitFor("the phone's devices are listed", () -> String.join(" ", StartRig.rows(main)).contains("Workshop gate"));
        // The preset account is stored with id 0.
        assertEquals(0, DeviceConfigStore.getInstance().getAccount().getId().intValue());
        // An empty token map shows the cloud was never asked.
        assertTrue(rig.cloud.accessTokens.isEmpty());
    }

    @Test
    public void signUpReturnsTheEmailAndTheNewAccountLogsIn() {
        LoginActivity login = rig.openLogin();
        tap(login, R.id.button_register);
        SignUpActivity signUp = rig.next(login, SignUpActivity.class);
        // The intent that started sign-up is kept, so its result can be delivered back against the
        // same request.
        Intent request = rig.lastStarted;
        type(signUp, R.id.input_sign_up_email, "bob@example.com");
        type(signUp, R.id.input_sign_up_name, "Bob");
        type(signUp, R.id.input_sign_up_password, "secret2");
        type(signUp, R.id.input_sign_up_confirm, "secret2");
        tap(signUp, R.id.button_sign_up);
        waitFor("signed up", signUp::isFinishing);
        // Sign-up finishes with RESULT_OK once the cloud has accepted the new user.
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // Robolectric does not pass results between activities by itself, so the sign-up result is
        // handed to the login screen by hand.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        StartRig.idle();
        // The login screen then shows a dialog that names the new address.
        assertTrue(dialogText(login).contains("bob@example.com"));
        press(login, R.id.bt_positive);

        type(login, R.id.input_account, "bob@example.com");
        type(login, R.id.input_password, "secret2");
        tap(login, R.id.button_login);
        rig.next(login, MainActivity.class);
        assertEquals("bob@example.com", DeviceConfigStore.getInstance().getAccount().getEmail());
    }

    @Test
    public void forgotPasswordSendsTheMailAndSaysSo() {
        LoginActivity login = rig.openLogin();
        type(login, R.id.input_account, StartRig.EMAIL);
        tap(login, R.id.text_forgot_password);
        press(login, R.id.bt_positive);

        waitFor("the mail is sent", () -> rig.cloud.outbox.contains(StartRig.EMAIL));
        // The expected text is the reset string with the e-mail filled in.
        waitFor("the screen says so", () -> StartRig.dialog(login) != null && dialogText(login).contains(
                login.getString(R.string.password_reset_mail_sent, StartRig.EMAIL)));
    }

    /** A sign-in service's user reaches the cloud and lands on the device list. */
    MainActivity landsOnTheDeviceList(LoginActivity login, String provider) {
        // Follows the login screen to the MainActivity it started.
        MainActivity main = rig.next(login, MainActivity.class);
        UserAccount account = DeviceConfigStore.getInstance().getAccount();
        assertEquals(provider, account.getProvider());
        // The cloud user is looked up by the id the phone stored, so the two must agree.
        CloudStandIn.User user = rig.cloud.users.get(account.getId());
        // A user who signed in through a service must have an id token recorded in the cloud.
        assertNotNull(user.idToken);
        assertNotNull(main.findViewById(R.id.device_list_recycler_view));
        return main;
    }

    @Test
    public void twitterLoginGoesThroughFirebase() {
        LoginActivity login = rig.openLogin();
        tap(login, R.id.btnTwitter);
        landsOnTheDeviceList(login, "twitter");
    }

    @Test
    public void appleLoginGoesThroughFirebase() {
        LoginActivity login = rig.openLogin();
        tap(login, R.id.btnApple);
        landsOnTheDeviceList(login, "apple");
    }

    @Test
    public void googleLoginGoesThroughFirebase() throws Exception {
        // The FirebaseAuth used here maps a provider-plus-token key to an e-mail; this entry gives
        // the Google token its address.
        FirebaseAuth.getInstance().emails.put("google.com:google-id-token-of-ann", "ann@gmail.com");
        LoginActivity login = rig.openLogin();
        tap(login, R.id.btnGoogle);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The request started for a result must also be the next started activity.
        assertEquals(signIn, shadowOf(login).getNextStartedActivity());

        // The Google sign-in screen answers with the chosen account and its id token.
        GoogleSignInAccount chosen = GoogleSignInAccount.zaa("{\"id\":\"g-ann\",\"tokenId\":\"google-id-token-of-ann\","
                + "\"email\":\"ann@gmail.com\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"g-ann\",\"grantedScopes\":[]}");
        // The reply carries the account and status under the keys the sign-in result is read from.
        Intent reply = new Intent().putExtra("googleSignInAccount", chosen).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The Google screen's answer is delivered to the login screen by hand, against the same
        // request intent.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, reply);
        landsOnTheDeviceList(login, "google");
        // The cloud keeps the Google account's e-mail for the user.
        assertEquals("ann@gmail.com", DeviceConfigStore.getInstance().getAccount().getEmail());
    }

    @Test
    public void facebookLoginGoesThroughFirebase() {
        // The same mapping gives the Facebook token its e-mail, which the last check expects to
        // see on the stored account.
        FirebaseAuth.getInstance().emails.put("facebook.com:fb-token-of-ann", "ann@facebook.example");
        LoginActivity login = rig.openLogin();
        tap(login, R.id.btnFacebook);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(signIn, shadowOf(login).getNextStartedActivity());

        // Facebook's login screen answers with the user's access token.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                com.facebook.login.FacebookLoginReply.granted("fb-token-of-ann", "fb-ann", Collections.singletonList("email")));
        landsOnTheDeviceList(login, "facebook");
        assertEquals("ann@facebook.example", DeviceConfigStore.getInstance().getAccount().getEmail());
    }
}
