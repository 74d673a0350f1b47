package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.moquette.broker.Server;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Wbt01Module;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.product.ProductFactory;

/**
 * A WBT01 as the app reaches it: the factory builds its MQTT link for the device's AWS IoT
 * endpoint, which the iot_broker setting resolves to an MQTT broker on this machine (moquette);
 * the WBT01 stand-in keeps its shadow there and answers the commands the device page sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class Wbt01ConnectionTest {

    static final String UID = "WBT01GATE00000000001";
    static final String PRODUCT = "P500BH";

    Server broker;
    Wbt01Module module;
    Wbt01Connection link;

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
        DeviceConnectionFactory.clearConnections();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.stopSession();
        }
        for (IotEndpoint client : IotEndpoint.clients.values()) {
            client.release();
        }
        IotEndpoint.clients.clear();
        IotEndpoint.listeners.clear();
        module.stop();
        broker.stopServer();
    }

    /**
     * The app's way to a listed WBT01: its link from the factory, keyed with the stored PIN,
     * bound to the device and checked by the factory's batch.
     */
    GateDevice connect(String pin) {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        link = (Wbt01Connection) DeviceConnectionFactory.getConnection(manager, manager, DeviceConfigStore.getInstance(), UID, "WBT01", null, null);
        link.updateMacAddress(pin.getBytes());
        GateDevice device = new GateDevice(UID, "Driveway", 3, link, ProductFactory.createPkProduct(PRODUCT),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "WBT01...00001");
        DeviceConnectionFactory.flushConnections(Collections.singletonList(link));
        waitFor(() -> link.isOnline() || link.getConnectionStatus() == 1003);
        return device;
    }

    /**
     * Reads the status until the device reports the wanted code, like the page's refresh.
     */
    static int readStatusUntil(GateDevice device, int wanted) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (device.getDoorStatusCode(1) != wanted && System.currentTimeMillis() < deadline) {
            device.sendReadGateStatus();
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return device.getDoorStatusCode(1);
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void aListedWbt01ConnectsAndOpensStopsAndClosesWithItsStatusFollowing() throws Exception {
        GateDevice device = connect("123456");
        assertEquals(1002, link.getConnectionStatus());
        assertTrue(link.isOnline());
        assertEquals(4, readStatusUntil(device, 4));

        assertTrue(device.sendOpen());
        assertEquals(1, readStatusUntil(device, 1));
        assertEquals(2, readStatusUntil(device, 2));
        assertEquals(100, device.getDoorOpenPercent(1));

        assertTrue(device.sendClose());
        assertEquals(3, readStatusUntil(device, 3));
        assertTrue(device.sendStop());
        assertEquals(5, readStatusUntil(device, 5));

        assertTrue(device.sendClose());
        assertEquals(4, readStatusUntil(device, 4));
        assertEquals(0, device.getDoorOpenPercent(1));
        assertTrue(module.received.containsAll(Arrays.asList("c=FULL OPEN", "c=STOP", "c=FULL CLOSE")));
    }

    @Test
    public void aWrongPinIsReportedAsWrongPasswordAndSendsNothing() throws Exception {
        GateDevice device = connect("654321");

        assertEquals(1003, link.getConnectionStatus());
        assertFalse(link.isOnline());
        assertFalse(device.sendOpen());
        Thread.sleep(300);
        assertFalse(module.received.contains("c=FULL OPEN"));
    }
}
