package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Doorbell;
import standin.DoorbellCloud;
import tw.solbelio.wrapper.BaseDevService;
import tw.solbelio.wrapper.DevControlService;
import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperHttpSend;
import tw.solbelio.wrapper.WrapperP2PHandler;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * The doorbell cloud and a doorbell (stand-ins) on the ports of the app's settings; Ann signed in
 * on this phone, MainActivity started as after her login, and the doorbell on her device list.
 */
public class DoorbellRig {

    public static final String DEVICE_ID = "7201001";
    public static final String UID = "7201001GW00000000000";
    public static final String PIN = "135790";
    public static final String EMAIL = "ann@example.com";
    public static final String ALIAS = "com.welvavo.eyeopen." + EMAIL;
    /** The push token Play services gave this phone. */
    public static final String FCM_TOKEN = "fcm-token-ann";

    public final DoorbellCloud cloud;
    public final Doorbell doorbell;
    public ActivityController<MainActivity> screen;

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
     * MainActivity of a signed-in account, started as after the login: it logs in to the doorbell
     * service (LoginActivity.registerAccountId) with the phone's push token. Gives the doorbell
     * service's user id.
     */
    public String start() {
        PushRegistrationManager.fcmToken = FCM_TOKEN;
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("t", "r", 0L, 7, EMAIL, "Ann"));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("logged in to the doorbell service", () -> WrapperP2PHandler.getInstance().isConnected()
                && AlarmEventHandler.getLoginResult() != null && AlarmEventHandler.isActive());
        return AlarmEventHandler.getLoginResult().getUserID();
    }

    /** The page on top of MainActivity. */
    public Fragment page() {
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The doorbell's row on the device list, laid out as on a phone screen. */
    public View row() {
        RecyclerView list = screen.get().findViewById(R.id.device_list_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.subtitleView);
            if (name != null && "Front door".contentEquals(((android.widget.TextView) name).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the doorbell's row and gives the page it opens. */
    public DeviceOptionsFragment openFromList() {
        waitFor("doorbell listed", () -> row() != null);
        row().findViewById(R.id.content).performClick();
        waitFor("doorbell page", () -> page() instanceof DeviceOptionsFragment && page().isResumed());
        DeviceOptionsFragment shown = (DeviceOptionsFragment) page();
        waitFor("doorbell link up", () -> shown.primarySession.isLinkUp());
        return shown;
    }

    /**
     * The doorbell on this phone's device list, as an earlier adding left it (its link a
     * DoorBellConnection keyed with the PIN).
     */
    public GateDevice addDevice() {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        DoorBellConnection link = new DoorBellConnection(manager, manager, DeviceConfigStore.getInstance(), UID);
        link.updatePin(PIN.getBytes());
        GateDevice device = new GateDevice(UID, "Front door", 3, link, ProductFactory.createPkProduct("TCB1"),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "72010...00000");
        PKApplication.addDevice(device);
        return device;
    }

    public void stop() {
        if (screen != null) {
            // off the event bus, so that no later test's events reach it
            screen.pause().stop().destroy();
        }
        for (GateDevice device : PKApplication.getDevices()) {
            if (device.getConnection() != null) {
                device.getConnection().stopSession();
            }
        }
        // the doorbell's links and its place on the list, kept in static state
        DeviceChannel found = DeviceConnectionFactory.connectionsByUid.remove(UID);
        if (found != null) {
            found.stopSession();
        }
        GateDevice listed = PKApplication.getDevice(UID);
        if (listed != null) {
            PKApplication.removeDevice(listed);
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
        PushRegistrationManager.fcmToken = null;
        HttpManager.getInstance().setToken("1", "");
        HttpManager.getInstance().setUserId("1", "");
    }

    /**
     * The stand-ins work in real time and the app's timers on the looper's clock: both move on.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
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
