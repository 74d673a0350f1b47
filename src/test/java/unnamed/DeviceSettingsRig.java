package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
 * What the device settings tests share: Ann signed in (her account in the cloud stand-in), her
 * sliding gate paired on this phone with its PIN and answering from the gate controller stand-in,
 * the main screen, the gate's page opened as its row does, and its menu.
 */
public class DeviceSettingsRig {

    public static final String UID = "PKGATE00000000000031";
    public static final String PIN = "123456";
    public static final String PRODUCT = "P500BH";

    public IotcMaster master;
    public GateController gate;
    public CloudStandIn cloud;
    public CloudStandIn.User ann;
    public GateDevice device;
    public MainActivity main;
    public ActivityController<MainActivity> screen;

    public DeviceSettingsRig start() throws Exception {
        // The app starts as on a phone: screens and devices of earlier tests in this JVM are gone.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PKApplication.devices.clear();
        String server = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.iotc_master_servers)[0];
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        master = new IotcMaster(port).start();
        gate = new GateController(UID, PIN, PRODUCT, 1500).start("127.0.0.1", port);

        cloud = CloudStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)).getPort());
        ann = cloud.users.get(annHolds(cloud, UID, PRODUCT, "1", "Front gate").admin);

        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        PKRdtConnection link = new PKRdtConnection(manager, manager, DeviceConfigStore.getInstance(), UID);
        link.updatePin(PIN.getBytes());
        device = new GateDevice(UID, "Front gate", 3, link, ProductFactory.createPkProduct(PRODUCT),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "PKGAT...00031");
        device.setPinCode(PIN);
        PKApplication.addDevice(device);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        return this;
    }

    /**
     * Ann's account in the cloud stand-in, holding one device of hers under the given name, and
     * Ann signed in on this phone. Returns the cloud's record of the device.
     */
    public static CloudStandIn.Device annHolds(CloudStandIn cloud, String uid, String product, String productType, String name) {
        CloudStandIn.User ann = new CloudStandIn.User();
        ann.id = cloud.nextId++;
        ann.email = "ann@example.com";
        ann.account = "ann";
        ann.password = "secret1";
        cloud.users.put(ann.id, ann);
        cloud.accessTokens.put("token-ann", ann.id);
        CloudStandIn.Device d = new CloudStandIn.Device();
        d.uuid = uid;
        d.product = product;
        d.productType = productType;
        d.admin = ann.id;
        d.names.put(ann.id, name);
        cloud.devices.put(uid, d);
        DeviceConfigStore.getInstance().saveAccountId(new UserAccount("token-ann", "refresh-ann", System.currentTimeMillis(), ann.id, ann.email, "Ann"));
        return d;
    }

    public void stop() {
        try {
            screen.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already gone
        }
        EventBus.getDefault().removeAllStickyEvents();
        for (GateDevice d : PKApplication.getDevices()) {
            if (d.getConnection() != null) {
                d.getConnection().stopSession();
            }
        }
        gate.stop();
        master.stop();
        CloudStandIn.stop();
        PKApplication.devices.clear();
    }

    /** The gate's page, opened as a tap on its row does, with its link up. */
    public BaseFragmentDevice openDevicePage() {
        EventBus.getDefault().postSticky(new NavigateToPageEvent(UID, 1));
        StartRig.waitFor("the device page opens", () -> page() instanceof BaseFragmentDevice);
        StartRig.waitFor("the gate's link is up", () -> device().isConnected() && device().getConnection().isOnline());
        return (BaseFragmentDevice) page();
    }

    /** The gate as the app holds it now. */
    public GateDevice device() {
        return PKApplication.getDevice(UID);
    }

    /** An item of the device page's menu. */
    public void menu(int item) {
        assertTrue(shadowOf(main).clickMenuItem(item));
        StartRig.idle();
    }

    /** The page on top of the main screen's stack. */
    public Fragment page() {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return top != null && top.getView() != null ? top : null;
    }

    public <T extends Fragment> T waitForPage(Class<T> type) {
        StartRig.waitFor(type.getSimpleName() + " is shown", () -> type.isInstance(page()));
        StartRig.frame(main);
        return type.cast(page());
    }

    /** The list row whose label is text, laid out as on a phone screen. */
    public View row(RecyclerView list, String text) {
        StartRig.frame(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    public void tap(View view) {
        assertTrue("not shown", view.isShown());
        view.performClick();
        StartRig.idle();
        StartRig.frame(main);
    }

    public DialogFragment dialog() {
        DialogFragment shown = StartRig.dialog(main);
        assertNotNull("no dialog shown", shown);
        return shown;
    }

    /** The texts shown in a view, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
