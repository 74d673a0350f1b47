package unnamed;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.CloudStandIn;
import standin.GateController;
import standin.IotcMaster;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.BaseFragmentDevice;
import tw.welvavo.product.ProductFactory;

/**
 * What the relay controller and shutter tests share: Ann signed in (her account in the cloud
 * stand-in), one controller of hers paired on this phone with its PIN and answering from the
 * controller stand-in, the main screen, and the controller's page opened as its row does.
 */
public class RelayRig {

    public static final String PIN = "123456";

    public final String uid;
    public final String product;
    public IotcMaster master;
    public GateController board;
    public CloudStandIn cloud;
    public CloudStandIn.Device inCloud;
    public MainActivity main;
    public ActivityController<MainActivity> screen;

    public RelayRig(String uid, String product) {
        this.uid = uid;
        this.product = product;
    }

    /**
     * relays: the door settings the cloud holds for the controller (JSON), or null for a
     * controller not set up yet (fresh from the factory).
     */
    public RelayRig start(String relays) throws Exception {
        freshEventBus();
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(port).start();
        board = new GateController(uid, PIN, product, 1000).start("127.0.0.1", port);
        board.factoryDefault = relays == null;

        cloud = CloudStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)).getPort());
        inCloud = DeviceSettingsRig.annHolds(cloud, uid, product, "1", "Barn");
        if (relays != null) {
            inCloud.relays = JsonParser.parseString(relays).getAsJsonObject();
        }

        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        PKRdtConnection link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), uid);
        link.updatePin(PIN.getBytes());
        GateDevice device = new GateDevice(uid, "Barn", 3, link, ProductFactory.createPkProduct(product),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), uid.substring(0, 5) + "...");
        device.setPinCode(PIN);
        PKApplication.addDevice(device);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        return this;
    }

    /**
     * An app process starts with an empty event bus: the screens and sticky events that earlier
     * tests left on the shared one would otherwise answer this test's events too.
     */
    public static void freshEventBus() throws Exception {
        EventBus bus = EventBus.getDefault();
        bus.removeAllStickyEvents();
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) field.get(bus)).keySet())) {
            if (subscriber instanceof android.app.Activity || subscriber instanceof Fragment) {
                bus.unregister(subscriber);
            }
        }
    }

    public void stop() {
        if (screen != null) {
            // The screen leaves the event bus, as when the app is closed.
            screen.pause().stop().destroy();
        }
        for (GateDevice d : PKApplication.getDevices()) {
            if (d.getConnection() != null) {
                d.getConnection().stopSession();
            }
        }
        board.stop();
        master.stop();
        CloudStandIn.stop();
    }

    public GateDevice device() {
        return PKApplication.getDevice(uid);
    }

    /** The page of one door, opened as a tap on its row does, with the link up. */
    public Fragment openPage(int door) {
        EventBus.getDefault().postSticky(new NavigateToPageEvent(uid, door));
        StartRig.waitFor("the link is up", () -> device().isConnected() && device().getConnection().isOnline());
        StartRig.waitFor("the page opens", () -> page() instanceof BaseFragmentDevice);
        StartRig.frame(main);
        return page();
    }

    /** The page on top of the main screen's stack. */
    public Fragment page() {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return top != null && top.getView() != null ? top : null;
    }
}
