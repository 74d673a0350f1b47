package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DoorbellCloud;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.solbelio.wrapper.WrapperP2PHandler;
import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * The doorbell jobs on the doorbell service: login and push binding, adding a doorbell, unlock,
 * and the conflict of a second phone's login; against the doorbell cloud and doorbell
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class DoorbellServiceTest {

    DoorbellRig rig;
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(DoorBellConnection.ActionEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        rig = new DoorbellRig();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        rig.stop();
    }

    @Test
    public void loginLogsInToTheDoorbellCloudAndBindsThePushToken() {
        String userId = rig.register("fcm-token-ann");

        DoorbellCloud.Account account = rig.cloud.account(userId);
        assertTrue(account.loggedIn);
        assertEquals("fcm-token-ann", account.pushParams.get("GoogleID"));
        assertEquals(userId, rig.cloud.phones.keySet().iterator().next());
    }

    @Test
    public void addingTheDoorbellPutsItInTheAccountAndBindsItsAlarms() {
        String userId = rig.register("fcm-token-ann");
        DevSetupService service = AlarmEventHandler.getSetupService();
        DeviceIdentifier id = new DeviceIdentifier(DoorbellRig.DEVICE_ID);
        PasswordCredential credential = new PasswordCredential("tu" + DoorbellRig.PIN + "tk");
        final int[] added = {0};
        final int[] bound = {0};
        // what the binding page does: add to the account, then bind the alarms
        service.addDevice(new DeviceAddCredentials(id, credential, "Front door"), new ActionCallback<DeviceAddCredentials, DevSetupService.AddDevice.AddDeviceStep, Void>() {
            @Override
            public void onResult(ActionContext<DeviceAddCredentials> context, ActionResponse<Void> response, int code) {
                added[0] = code;
                service.bindOnlineAlarm(new DevSetupService.BindOnlineAlarm.BindAlarmInfo(id, credential, new String[0]),
                        new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
                            @Override
                            public void onResult(ActionContext<BindOnlineAlarmRequest> c, ActionResponse<Void> r, int result) {
                                bound[0] = result;
                            }
                        });
            }
        });
        DoorbellRig.waitFor("bound", () -> bound[0] != 0);

        assertEquals(1, added[0]);
        assertEquals(1, bound[0]);
        assertEquals("-Front door", rig.cloud.account(userId).devices.get(DoorbellRig.DEVICE_ID).get("RemarkName"));
        assertTrue(rig.doorbell.alarmIds.contains(userId));
    }

    @Test
    public void unlockPulsesTheDoorbellsLock() {
        rig.register("fcm-token-ann");
        DoorBellConnection link = (DoorBellConnection) rig.addDevice().getConnection();
        link.startSession();
        DoorbellRig.waitFor("connected", () -> link.getConnectionStatus() == 1002);

        // the list's unlock button (code 8)
        link.requestDeviceAction();
        DoorbellRig.waitFor("unlocked", () -> rig.doorbell.unlockCount == 1 && lastAction() != null
                && lastAction().getAction2().getAction() instanceof tw.solbelio.wrapper.DevControlService.DeviceExtUnlock);

        assertEquals(1, lastAction().getResult());
        assertTrue(rig.doorbell.customCommands.contains("IPC1anerfa:unlock"));
    }

    DoorBellConnection.ActionEvent lastAction() {
        return last(DoorBellConnection.ActionEvent.class);
    }

    <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }

    @Test
    public void anotherPhonesLoginIsReported() throws Exception {
        String userId = rig.register("fcm-token-ann");
        final int[] reported = {0};
        AlarmEventHandler.setAlarmCallback(status -> reported[0] = status);
        // the reports right after this phone's own login are ignored
        WrapperHttpSend.getInstance().setLastSendTime(new Date(System.currentTimeMillis() - 60_000L));
        WrapperP2PHandler.getInstance().setConnectTime(new Date(System.currentTimeMillis() - 60_000L));

        // the second phone logs in to the same account
        String union = Sha256Hasher.sha256Hex(DoorbellRig.ALIAS);
        String sign = new Crypto().encrypt(union + "2" + union);
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.doorbell_cloud_url) + "Users/ThirdLogin.ashx?Option=3&PlatformType=2&UnionID=" + union + "&Sign=" + sign);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        JsonObject login = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(userId, login.get("UserID").getAsString());
        try (Socket phone2 = new Socket("127.0.0.1", DoorbellRig.port(R.string.doorbell_p2p_server))) {
            PrintWriter out = new PrintWriter(phone2.getOutputStream(), true);
            out.println("{\"op\":\"login\",\"user\":\"" + userId + "\",\"sid\":" + login.get("SessionID").getAsString()
                    + ",\"sid2\":" + login.get("SessionID2").getAsString() + ",\"vc1\":" + login.get("P2PVerifyCode1").getAsString()
                    + ",\"vc2\":" + login.get("P2PVerifyCode2").getAsString() + "}");
            assertEquals("loginOk", JsonParser.parseString(new BufferedReader(new InputStreamReader(phone2.getInputStream())).readLine())
                    .getAsJsonObject().get("op").getAsString());
            DoorbellRig.waitFor("conflict reported", () -> reported[0] == 1);
        }
    }
}
