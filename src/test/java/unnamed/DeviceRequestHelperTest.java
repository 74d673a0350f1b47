/*
 * Exercises account, device and sharing requests through DeviceRequestHelper against CloudStandIn,
 * which is started for each test on the port of the cloud_base_url resource. Each helper call must
 * return true and later hands its result to a callback. await turns that callback into a blocking
 * value by idling the main looper until the AtomicReference is filled. signUp, logIn, useAccount,
 * addDevice and deviceList chain these steps. useAccount saves the account in DeviceConfigStore,
 * and the sharing test switches callers by saving a different account there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import cloud.CloudStandIn;
import tw.selvitro.model.backend.ResponseAskToken;
import tw.selvitro.model.backend.ResponseDeviceList;
import tw.selvitro.model.backend.SharedDeviceInfoBase;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * The cloud rules the jobs rest on, driven through DeviceRequestHelper as the screens call it,
 * against the cloud stand-in that the cloud_base_url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRequestHelperTest {

    static final String UID = "ABCDE0123456789FGHIJ";

    CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        // The port is taken from the configured base URL, so the app's requests reach this server
        // without any other setting.
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url));
        cloud = CloudStandIn.start(base.getPort());
    }

    @After
    public void stopCloud() {
        CloudStandIn.stop();
    }

    /** Runs the main looper until the request has come back. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls every 10 ms for up to 60 seconds. Idling the main looper lets callbacks posted
        // there run and fill the result; if it is still null at the deadline, the assertion fails.
        for (long deadline = System.currentTimeMillis() + 60000; result.get() == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply from the cloud", result.get());
        return result.get();
    }

    static DeviceEvents.AskTokenRequest logIn(String email, String password, Uri invitation) throws InterruptedException {
        AtomicReference<DeviceEvents.AskTokenRequest> token = new AtomicReference<>();
        // The invitation Uri is passed through to the token request; it is null for a plain login.
        assertTrue(DeviceRequestHelper.askToken(email, password, invitation, token::set));
        return await(token);
    }

    /** Registers the account, logs in and keeps the account as the login page does. */
    static UserAccount signUp(String email, String password, Uri invitation) throws InterruptedException {
        AtomicReference<DeviceEvents.RegistrationRequest> registration = new AtomicReference<>();
        // The username is the part of the email before @, and registration must answer 201 before
        // the login runs.
        assertTrue(DeviceRequestHelper.register(email, password, email.split("@")[0], registration::set));
        assertEquals(201, await(registration).getResponse().code());
        return useAccount(email, logIn(email, password, invitation).getResponse().body());
    }

    static UserAccount useAccount(String email, ResponseAskToken tokens) {
        // The issue time is now and the ID is 0; the email fills both the email and the
        // display-name slots.
        UserAccount account = new UserAccount(tokens.getAccessToken(), tokens.getRefreshToken(), new Date().getTime(), 0, email, email);
        DeviceConfigStore.getInstance().saveAccountId(account);
        return account;
    }

    static void addDevice(String uid) throws InterruptedException {
        // The display name keeps the first five and last five characters of the UID, so
        // ABCDE0123456789FGHIJ becomes ABCDE...FGHIJ; permission 3 is given here.
        GateDevice device = new GateDevice("OURANOS", uid.substring(0, 5) + "..." + uid.substring(15, 20),
                ProductFactory.createPkProduct("P710"), uid, "", 3, "TW", "Gate", "0", "0");
        DeviceDetails details = new DeviceDetails();
        details.devicesId = "P710";
        details.productType = "1";
        AtomicReference<DeviceEvents.DeviceAddRequest> added = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.addDevice(device, details, added::set));
        // With null first and last arguments, checkResponse only judges the reply, which must
        // pass.
        assertTrue(ApiResponseHelper.checkResponse(null, await(added), null));
    }

    static ResponseDeviceList deviceList() throws InterruptedException {
        AtomicReference<DeviceEvents.DeviceListRequest> list = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.requestDeviceList(list::set));
        assertTrue(ApiResponseHelper.checkResponse(null, await(list), null));
        return list.get().getResponse().body();
    }

    @Test
    public void registeredAccountLogsInAndGetsItsUser() throws Exception {
        UserAccount account = signUp("alice@example.com", "secret1", null);

        AtomicReference<DeviceEvents.QueryUserRequest> user = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.queryUser(account.getAccessToken(), user::set));
        assertEquals("alice@example.com", await(user).getResponse().body().getEmail());
        assertTrue(new UserTokenChecker(account.getAccessToken()).isValid());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCloudsError() throws Exception {
        signUp("alice@example.com", "secret1", null);

        DeviceEvents.AskTokenRequest refused = logIn("alice@example.com", "wrong", null);
        // The refusal must fail checkResponse but still carry a 401 status and the cloud's error
        // code in the error body, with no transport error set.
        assertFalse(ApiResponseHelper.checkResponse(null, refused, null));
        assertEquals(401, refused.getResponse().code());
        assertEquals(-1101, refused.getErrorBody().getErrorCode());
        assertNull(refused.getError());
    }

    @Test
    public void addedDeviceComesBackInTheDeviceList() throws Exception {
        signUp("alice@example.com", "secret1", null);
        addDevice(UID);

        // Clearing the app's device map first means the later lookup succeeds only if the list
        // request filled it again from the cloud.
        PKApplication.getDevices().clear();
        deviceList();
        GateDevice synced = PKApplication.getDevice(UID);
        assertNotNull(synced);
        // The permission 3 given when adding comes back on the synced device.
        assertEquals(3, synced.getPermission());
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnce() throws Exception {
        UserAccount account = signUp("alice@example.com", "secret1", null);
        // After the cloud invalidates its tokens, the list request must still succeed and the
        // stored account must hold a different access token.
        cloud.expireAccessTokens();

        assertNotNull(deviceList());
        assertNotEquals(account.getAccessToken(), DeviceConfigStore.getInstance().getAccount().getAccessToken());
    }

    @Test
    public void sharedDeviceShowsUpUntilItIsUnshared() throws Exception {
        UserAccount alice = signUp("alice@example.com", "secret1", null);
        addDevice(UID);
        AtomicReference<DeviceEvents.SharedGroupCreateRequest> created = new AtomicReference<>();
        // Shares the UID with one invitee from now until 24 hours (86,400,000 ms) later in UTC,
        // with a PIN priority; the callback fills created.
        assertTrue(DeviceRequestHelper.createSharedGroup(UID, "Family", Collections.singletonList("bob@example.com"),
                new Date(), new Date(System.currentTimeMillis() + 86400000L), TimeZone.getTimeZone("UTC"),
                new SharedDeviceInfoBase.SharedPinPriority("123456", 2), null, created::set, 0));
        int groupId = await(created).getResponse().body().getGroupId();
        // The reply's dynamic link becomes the invitation Uri that the second account signs up
        // with.
        Uri invitation = Uri.parse(created.get().getResponse().body().getDynamicLink());

        // Bob accepts the invitation by logging in with its link.
        signUp("bob@example.com", "secret2", invitation);
        ResponseDeviceList shared = deviceList();
        assertEquals(UID, shared.getShareDevices().get(0).getDeviceInfo().getUuid());
        // The share's hash is kept so that the detail request can be tried again after the
        // removal.
        String hash = shared.getShareDevices().get(0).getHash();

        // Saving the first account again makes it the caller for the removal.
        DeviceConfigStore.getInstance().saveAccountId(alice);
        AtomicReference<DeviceEvents.SharedGroupUserDeleteRequest> removed = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.deleteGroupUser(groupId, "bob", "bob@example.com", null, removed::set));
        assertTrue(ApiResponseHelper.checkResponse(null, await(removed), null));

        // The second account logs in again because the store now holds the first one. After the
        // removal its list has no shared devices, and the old hash gets a 404.
        useAccount("bob@example.com", logIn("bob@example.com", "secret2", null).getResponse().body());
        assertTrue(deviceList().getShareDevices().isEmpty());
        AtomicReference<DeviceEvents.SharedDetailRequest> detail = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.requestSharedDetail(UID, hash, detail::set));
        assertEquals(404, await(detail).getResponse().code());
    }
}
