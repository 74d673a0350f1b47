package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.Doorbell;
import standin.DoorbellCloud;
import tw.solbelio.wrapper.BaseDevService;
import tw.solbelio.wrapper.DevControlService;
import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.solbelio.wrapper.WrapperP2PHandler;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * The doorbell cloud and a doorbell (stand-ins) on the ports of the app's settings, and the app's
 * doorbell service registered for an account the way the login does it.
 */
public class DoorbellRig {

    public static final String DEVICE_ID = "7201001";
    public static final String UID = "7201001GW00000000000";
    public static final String PIN = "135790";
    public static final String ALIAS = "com.welvavo.eyeopen.ann@example.com";

    public final DoorbellCloud cloud;
    public final Doorbell doorbell;

    public DoorbellRig() {
        try {
            cloud = DoorbellCloud.start(port(R.string.doorbell_cloud_url), port(R.string.doorbell_p2p_server));
            // the device keeps the password in the form the app sends it
            doorbell = new Doorbell(DEVICE_ID, "tu" + PIN + "tk");
            doorbell.connect("127.0.0.1", port(R.string.doorbell_p2p_server));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        waitFor("doorbell online", () -> cloud.isOnline(DEVICE_ID));
    }

    public static int port(int setting) {
        String value = RuntimeEnvironment.getApplication().getString(setting);
        return Integer.parseInt(value.replaceAll(".*:(\\d+)/?$", "$1"));
    }

    /**
     * What LoginActivity.registerAccountId does for the account (an FCM push token).
     */
    public String register(String fcmToken) {
        AlarmEventHandler.register(ALIAS, new WrapperHttpSend.ThirdPushConfig(false, 0, null, fcmToken), false, true);
        waitFor("logged in to the doorbell service", () -> WrapperP2PHandler.getInstance().isConnected()
                && AlarmEventHandler.getLoginResult() != null && AlarmEventHandler.isActive());
        return AlarmEventHandler.getLoginResult().getUserID();
    }

    /**
     * The doorbell as a device of the app (its link a DoorBellConnection with the PIN).
     */
    public GateDevice addDevice() {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        DoorBellConnection link = new DoorBellConnection(manager, manager, DeviceConfigStore.getInstance(), UID);
        link.updateMacAddress(PIN.getBytes());
        GateDevice device = new GateDevice(UID, "Front door", 3, link, ProductFactory.createPkProduct("TCB1"),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "72010...00000");
        PKApplication.addDevice(device);
        return device;
    }

    public void stop() {
        for (GateDevice device : PKApplication.getDevices()) {
            if (device.getConnection() != null) {
                device.getConnection().stopSession();
            }
        }
        P2PHandler.getInstance().p2pDisconnect();
        doorbell.disconnect();
        cloud.stop();
        P2PHandler.instance = null;
        MediaPlayer.instance = null;
        WrapperHttpSend.getInstance().clearSession();
        WrapperHttpSend.instance = null;
        WrapperP2PHandler.instance = null;
        BaseDevService.instance = null;
        BaseDevService.pendingCallbacks.clear();
        DevControlService.instance = null;
        DevSetupService.instance = null;
        DevP2PViewService.instance = null;
        AlarmEventHandler.loginListener = null;
        HttpManager.getInstance().setToken("1", "");
        HttpManager.getInstance().setUserId("1", "");
    }

    /**
     * The stand-ins work in real time and the app's timers on the looper's clock: both move on.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
