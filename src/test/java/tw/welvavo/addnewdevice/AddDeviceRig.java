package tw.welvavo.addnewdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import cloud.CloudStandIn;
import standin.GateController;
import standin.IotcMaster;
import standin.IpCamera;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import unnamed.DeviceChannel;
import unnamed.DeviceChannelManager;
import unnamed.DeviceConfigStore;
import unnamed.DeviceConnectionFactory;
import unnamed.DeviceEvents;
import unnamed.DeviceRequestHelper;
import unnamed.GateDevice;
import unnamed.UserAccount;

/**
 * What the add-device tests share: the phone on the home Wi-Fi with location on, a signed-in
 * account of the cloud stand-in, the IOTC master stand-in, a new gate controller in AirKiss
 * pairing mode, and MainActivity showing the device list.
 */
public class AddDeviceRig {

    /** A new gate's uid; each test takes its own, since the app keeps the links it made by uid. */
    public final String uid;
    public static final String HOME_SSID = "HomeNet";
    public static final String HOME_PASSWORD = "secret123";

    public final Application app = RuntimeEnvironment.getApplication();

    public AddDeviceRig(String uid) {
        this.uid = uid;
    }
    public CloudStandIn cloud;
    public IotcMaster master;
    public GateController gate;
    public IpCamera camera;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public AddDeviceRig start() throws Exception {
        return start(false);
    }

    /**
     * With gateOnWifi, the gate controller has joined the home Wi-Fi already (no AirKiss).
     */
    public AddDeviceRig start(boolean gateOnWifi) throws Exception {
        cloud = CloudStandIn.start(Uri.parse(app.getString(R.string.cloud_base_url)).getPort());
        String server = app.getResources().getStringArray(R.array.iotc_master_servers)[0];
        int masterPort = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(masterPort).start();
        String target = app.getString(R.string.airkiss_broadcast_target);
        gate = new GateController(uid, null, "P500BH", 2000);
        if (gateOnWifi) {
            gate.start("127.0.0.1", masterPort);
        } else {
            gate.listenAirKiss(Integer.parseInt(target.substring(target.indexOf(':') + 1)), HOME_SSID, HOME_PASSWORD, "127.0.0.1", masterPort);
        }

        return signedIn(HOME_SSID);
    }

    /**
     * A new camera (model IPCam, with its factory password) offering its access point, which the
     * phone has joined: the camera's SSID is "EyeOpenCam_" and the start of its uid.
     */
    public AddDeviceRig startCamera() throws Exception {
        cloud = CloudStandIn.start(Uri.parse(app.getString(R.string.cloud_base_url)).getPort());
        String server = app.getResources().getStringArray(R.array.iotc_master_servers)[0];
        int masterPort = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(masterPort).start();
        camera = new IpCamera(uid, "IPCam", "cj/6ej0454s/6").start("127.0.0.1", masterPort);
        camera.wifiSsid = "EyeOpenCam_" + uid.substring(0, 6);
        return signedIn(camera.wifiSsid);
    }

    /** The phone on this Wi-Fi with location on and allowed, signed in, on the device list. */
    AddDeviceRig signedIn(String ssid) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);

        signUp("ann@example.com", "Secret-123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return this;
    }

    public void stop() {
        if (controller != null) {
            // Off the event bus, so the pages of this test see no later test's events.
            controller.pause().stop().destroy();
        }
        // The app keeps the gate's link and the added gate in static state: let them go.
        DeviceChannel link = DeviceChannelManager.foundLinks.remove(uid);
        if (link != null) {
            link.stopSession();
        }
        DeviceConnectionFactory.connectionsByUid.remove(uid);
        GateDevice added = PKApplication.getDevice(uid);
        if (added != null) {
            PKApplication.removeDevice(added);
        }
        PKApplication.setLoginState(false);
        if (gate != null) {
            gate.stop();
        }
        if (camera != null) {
            camera.stop();
        }
        if (master != null) {
            master.stop();
        }
        CloudStandIn.stop();
    }

    /** Registers and signs in at the cloud stand-in, as the login page does. */
    public void signUp(String email, String password) {
        AtomicReference<DeviceEvents.RegistrationRequest> registration = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.register(email, password, "Ann", registration::set));
        waitFor("registered", () -> registration.get() != null);
        AtomicReference<DeviceEvents.AskTokenRequest> token = new AtomicReference<>();
        assertTrue(DeviceRequestHelper.askToken(email, password, null, token::set));
        waitFor("signed in", () -> token.get() != null);
        assertEquals(200, token.get().getResponse().code());
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount(token.get().getResponse().body().getAccessToken(),
                token.get().getResponse().body().getRefreshToken(), new Date().getTime(),
                cloud.users.values().stream().filter(u -> email.equals(u.email)).findFirst().get().id, email, "Ann"));
        PKApplication.setLoginState(true);
    }

    /** Moves the main looper's clock on. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("waiting for: " + what, condition.getAsBoolean());
    }

    /** The page on top of MainActivity's container. */
    public Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public <T extends Fragment> T waitForPage(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(page()) && page().isResumed());
        return type.cast(page());
    }

    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Whether a view of the tree shows this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first dialog of this type a page shows. */
    public static <T extends Fragment> T dialogOf(Fragment page, Class<T> type) {
        for (Fragment shown : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(shown) && shown.isAdded()) {
                return type.cast(shown);
            }
        }
        return null;
    }
}
