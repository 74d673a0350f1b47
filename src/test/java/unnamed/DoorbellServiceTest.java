package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.DoorbellCloud;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.solbelio.wrapper.WrapperP2PHandler;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.addnewdevice.AddDeviceRig;
import tw.welvavo.addnewdevice.FragmentAddDoorbellWifi_add03;
import tw.welvavo.addnewdevice.FragmentAddFoundDevice_add04;
import tw.welvavo.addnewdevice.FragmentAddNewDeviceHome_add01;

/**
 * The doorbell jobs from the start, against the doorbell cloud and doorbell stand-ins: the doorbell
 * service login at the app's login with the push binding, adding a doorbell from the product grid
 * over its access point, unlocking from the device list, and a second phone's login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class DoorbellServiceTest {

    DoorbellRig rig;
    /**
     * Stays null unless a test signs in through StartRig; JUnit makes a new instance per test, so
     * no value carries over from an earlier test.
     */
    StartRig start;

    @Before
    public void setUp() {
        rig = new DoorbellRig();
    }

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
        rig.stop();
    }

    @Test
    public void loginLogsInToTheDoorbellCloudAndBindsThePushToken() throws Exception {
        // Set before StartRig signs in, since the push binding checked below expects this token.
        PushRegistrationManager.fcmToken = DoorbellRig.FCM_TOKEN;
        start = new StartRig().withCloud();
        start.loggedIn();
        // Both must hold: the doorbell service's login result exists and Ann's account id has been
        // filled in.
        DoorbellRig.waitFor("logged in to the doorbell service", () -> AlarmEventHandler.getLoginResult() != null
                && start.ann.accountId != null);

        String userId = AlarmEventHandler.getLoginResult().getUserID();
        DoorbellCloud.Account account = rig.cloud.account(userId);
        assertTrue(account.loggedIn);
        // The token reaches the doorbell cloud under the key GoogleID of the push parameters.
        assertEquals(DoorbellRig.FCM_TOKEN, account.pushParams.get("GoogleID"));
        // Only the first key of the cloud's phones map is compared, so this expects a single phone
        // to be registered.
        assertEquals(userId, rig.cloud.phones.keySet().iterator().next());
        // the app's cloud keeps the doorbell account of the user
        assertEquals(userId, start.ann.accountId);
    }

    @Test
    public void aDoorbellIsGivenTheHomeWifiOnItsAccessPointAndFound() throws Exception {
        // a new doorbell: factory password, its access point up, answering the LAN search
        rig.doorbell.password = "cj/6ej0454s/6";
        rig.doorbell.listenAp(DoorbellRig.port(R.string.doorbell_ap_address));
        rig.doorbell.listenLan(DoorbellRig.port(R.string.doorbell_lan_search));
        start = new StartRig().withCloud();
        // the phone on the doorbell's access point, with location on and allowed
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID becomes GW_AP_7201001, the prefix followed by DEVICE_ID, so the phone appears
        // to be on this doorbell's access point.
        shadowOf(wifi).setSSID("GW_AP_" + DoorbellRig.DEVICE_ID);
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Signed in only after the Wi-Fi, permission and location state are in place, so the main
        // screen starts with all of them set.
        MainActivity main = start.loggedIn();

        // the add button, the doorbell on the product grid, "yes, on its Wi-Fi"
        shadowOf(main).clickMenuItem(R.id.action_add_device);
        DoorbellRig.waitFor("product grid", () -> page(main) instanceof FragmentAddNewDeviceHome_add01 && page(main).isResumed());
        FragmentAddNewDeviceHome_add01 grid = (FragmentAddNewDeviceHome_add01) page(main);
        // Every row whose product type is BiiBell is clicked, and the adapter's items are read
        // directly to find it.
        for (int i = 0; i < grid.productAdapter.getItemCount(); i++) {
            if (grid.productAdapter.items.get(i).productType.equals("BiiBell")) {
                AddDeviceRig.clickRow(grid.rvProductList, i);
            }
        }
        // Idling the looper lets the row click open biiBellDialog before its positive button is
        // looked up.
        StartRig.idle();
        grid.biiBellDialog.getView().findViewById(R.id.bt_positive).performClick();
        StartRig.idle();

        DoorbellRig.waitFor("Wi-Fi page", () -> page(main) instanceof FragmentAddDoorbellWifi_add03 && page(main).isResumed());
        FragmentAddDoorbellWifi_add03 wifiPage = (FragmentAddDoorbellWifi_add03) page(main);
        wifiPage.etSsid.setText("HomeNet");
        wifiPage.etPassword.setText("secret123");
        wifiPage.btnSend.performClick();
        DoorbellRig.waitFor("doorbell on the home Wi-Fi", () -> "HomeNet".equals(rig.doorbell.wifiSsid));
        assertEquals("secret123", rig.doorbell.wifiPassword);
        // its access point gone, the phone is back on the home Wi-Fi
        shadowOf(wifi).setSSID("HomeNet");
        // The same WifiInfo, now named HomeNet, is set again so that the manager reports the
        // changed network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        DoorbellRig.waitFor("found page", () -> page(main) instanceof FragmentAddFoundDevice_add04 && page(main).isResumed());
        FragmentAddFoundDevice_add04 found = (FragmentAddFoundDevice_add04) page(main);
        // Exactly one answer to the LAN search is expected, and its uid must be UID, the device id
        // 7201001 followed by its fixed suffix.
        DoorbellRig.waitFor("doorbell found", () -> found.adapter.getItemCount() == 1);
        assertEquals(DoorbellRig.UID, found.adapter.devices.get(0).getUid());
        AddDeviceRig.clickRow(found.rvFoundDeviceList, 0);
        DoorbellRig.waitFor("binding page", () -> page(main) instanceof DeviceBindingFragment && page(main).isResumed());
        // the doorbell's binding page; beyond it the adding stops: the PIN step finds the page's
        // link down, and the credential and warranty check rest on format literals the code hides
        assertEquals(DoorbellRig.UID, ((DeviceBindingFragment) page(main)).uid);
    }

    /**
     * The fragment in MainActivity's fragment_container, the same lookup as DoorbellRig.page but
     * for the activity StartRig gives.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void unlockFromTheListPulsesTheDoorbellsLockAndShowsTheResult() {
        // The doorbell is put on the list and marked as set up before MainActivity starts, so the
        // first list already contains its row.
        rig.addDevice().setDoorBellSetup(true);
        rig.start();
        DeviceChannel link = PKApplication.getDevice(DoorbellRig.UID).getConnection();
        // The row must be laid out and the link must report 1002, the status GateDeviceTest's
        // connect also waits for after starting a session.
        DoorbellRig.waitFor("doorbell listed and online", () -> rig.row() != null && link.getConnectionStatus() == 1002);

        // the row's unlock button (code 8)
        rig.row().findViewById(R.id.settings_button).performClick();
        DoorbellRig.waitFor("unlocked", () -> rig.doorbell.unlockCount == 1);

        // The custom command the doorbell received must match this literal exactly.
        assertTrue(rig.doorbell.customCommands.contains("IPC1anerfa:unlock"));
        // The expected text comes from the app's resources, so the check follows whatever
        // action_success_msg holds.
        String success = rig.screen.get().getString(R.string.action_success_msg);
        DoorbellRig.waitFor("result shown", () -> {
            // Every fragment on the manager is scanned, because the dialog is found by its type
            // and message.
            for (Fragment shown : rig.screen.get().getSupportFragmentManager().getFragments()) {
                if (shown instanceof MessageDialog && success.equals(((MessageDialog) shown).message)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void anotherPhonesLoginShowsTheConflict() throws Exception {
        // The rig's start returns the doorbell service's user id from this phone's login.
        String userId = rig.start();
        // the reports right after this phone's own login are ignored
        WrapperHttpSend.getInstance().setLastSendTime(new Date(System.currentTimeMillis() - 60_000L));
        WrapperP2PHandler.getInstance().setConnectTime(new Date(System.currentTimeMillis() - 60_000L));

        // the second phone logs in to the same account
        String union = Sha256Hasher.sha256Hex(DoorbellRig.ALIAS);
        // The sign encrypts the union id twice, joined by the character 2.
        String sign = new Crypto().encrypt(union + "2" + union);
        // A POST to the cloud's third-party login, with the union id and the sign in the query
        // string.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.doorbell_cloud_url) + "Users/ThirdLogin.ashx?Option=3&PlatformType=2&UnionID=" + union + "&Sign=" + sign);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        JsonObject login = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The same alias must map to the same user id as this phone's login.
        assertEquals(userId, login.get("UserID").getAsString());
        // A raw socket on the P2P server port acts as the second phone's client, and
        // try-with-resources keeps it open through the wait for the toast.
        try (Socket phone2 = new Socket("127.0.0.1", DoorbellRig.port(R.string.doorbell_p2p_server))) {
            PrintWriter out = new PrintWriter(phone2.getOutputStream(), true);
            // The session ids and verify codes are copied unquoted from the login reply, so they
            // go out as JSON numbers.
            out.println("{\"op\":\"login\",\"user\":\"" + userId + "\",\"sid\":" + login.get("SessionID").getAsString()
                    + ",\"sid2\":" + login.get("SessionID2").getAsString() + ",\"vc1\":" + login.get("P2PVerifyCode1").getAsString()
                    + ",\"vc2\":" + login.get("P2PVerifyCode2").getAsString() + "}");
            // Only the first line the server sends is read, and its op must be loginOk.
            assertEquals("loginOk", JsonParser.parseString(new BufferedReader(new InputStreamReader(phone2.getInputStream())).readLine())
                    .getAsJsonObject().get("op").getAsString());
            // Only the latest toast is polled, so a later toast with other text would hide this
            // one.
            DoorbellRig.waitFor("conflict shown", () -> "Another cellphone login BiiBell service.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
