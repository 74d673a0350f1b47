package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import io.moquette.broker.Server;

import java.util.Arrays;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cloud.CloudStandIn;
import standin.Wbt01Module;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.FragmentDeviceGate;
import tw.welvavo.product.ProductFactory;

/**
 * A WBT01 from the start: Ann is signed in and her WBT01 gate is paired on this phone with its
 * PIN; the cloud lists it with its AWS IoT endpoint, so the device list gives it the MQTT link,
 * which the iot_broker setting takes to an MQTT broker on this machine (moquette), where the
 * WBT01 stand-in keeps its shadow. Its page, opened as its row does, drives the gate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class Wbt01ConnectionTest {

    static final String UID = "WBT01GATE00000000001";
    static final String PRODUCT = "P500BH";

    Server broker;
    Wbt01Module module;
    ActivityController<MainActivity> screen;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        String address = RuntimeEnvironment.getApplication().getString(R.string.iot_broker);
        Properties properties = new Properties();
        properties.setProperty("host", address.substring(0, address.lastIndexOf(':')));
        properties.setProperty("port", address.substring(address.lastIndexOf(':') + 1));
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("immediate_buffer_flush", "true");
        broker = new Server();
        broker.startServer(properties);
        module = new Wbt01Module(UID, "123456", PRODUCT, 2000).start(address);

        CloudStandIn cloud = CloudStandIn.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_base_url)).getPort());
        DeviceSettingsRig.annHolds(cloud, UID, PRODUCT, "1", "Driveway").iotEndpoint = "wbt01-gateway.example";
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        for (GateDevice device : PKApplication.getDevices()) {
            if (device.getConnection() != null) {
                device.getConnection().stopSession();
            }
        }
        for (IotEndpoint client : IotEndpoint.clients.values()) {
            client.release();
        }
        IotEndpoint.clients.clear();
        IotEndpoint.listeners.clear();
        DeviceConnectionFactory.clearConnections();
        PKApplication.devices.clear();
        module.stop();
        broker.stopServer();
        CloudStandIn.stop();
    }

    /**
     * The gate paired on this phone with the PIN typed then, and the main screen started; the
     * device list's sync gives it its link.
     */
    GateDevice start(String pin) {
        GateDevice paired = new GateDevice("1", "WBT01...00001", ProductFactory.createPkProduct(PRODUCT), UID, pin, 3,
                "TW", "Driveway", "25.03", "121.56");
        // What the cloud listed for it, kept with it on this phone since an earlier sync.
        paired.setAwsIotEndpoint("wbt01-gateway.example");
        PKApplication.addDevice(paired);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        StartRig.waitFor("the WBT01 gets its MQTT link", () -> PKApplication.getDevice(UID).getConnection() instanceof Wbt01Connection);
        Wbt01Connection link = (Wbt01Connection) PKApplication.getDevice(UID).getConnection();
        // The first MQTT connect of a run may take a while.
        for (int i = 0; i < 2 && !(link.isOnline() || link.getConnectionStatus() == 1003); i++) {
            StartRig.pause(5000);
        }
        StartRig.waitFor("the link is checked", () -> link.getConnectionStatus() == 1002 || link.getConnectionStatus() == 1003);
        return PKApplication.getDevice(UID);
    }

    String message(FragmentDeviceGate page) {
        return page.tvBottomMessage.getText().toString();
    }

    void tapAndSee(FragmentDeviceGate page, View button, String... messages) {
        assertTrue(button.isEnabled());
        button.performClick();
        for (String message : messages) {
            StartRig.waitFor(message, () -> message.equals(message(page)));
        }
    }

    @Test
    public void aListedWbt01ConnectsAndItsPageOpensStopsAndClosesIt() {
        GateDevice device = start("123456");
        assertEquals(1002, device.getConnection().getConnectionStatus());

        EventBus.getDefault().postSticky(new NavigateToPageEvent(UID, 1));
        StartRig.waitFor("the gate's page opens", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentDeviceGate);
        FragmentDeviceGate page = (FragmentDeviceGate) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        StartRig.waitFor("Closed", () -> "Closed".equals(message(page)));

        tapAndSee(page, page.imgBtnOpen, "Opening", "Opened");
        assertEquals(100, device.getDoorOpenPercent(1));
        tapAndSee(page, page.imgBtnClose, "Closing");
        tapAndSee(page, page.imgBtnPause, "Stopped");
        tapAndSee(page, page.imgBtnClose, "Closed");
        assertEquals(0, device.getDoorOpenPercent(1));
        assertTrue(module.received.containsAll(Arrays.asList("c=FULL OPEN", "c=STOP", "c=FULL CLOSE")));
    }
}
