package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import standin.BlePeripheral;
import tw.welvavo.PKApplication;
import tw.welvavo.product.ProductFactory;

/**
 * A Bluetooth LE gate controller as the app reaches it: the factory builds its link for the
 * device's Bluetooth address, the phone's discovery finds it, the link connects over GATT and
 * checks the device id, and the app reads its info, sends UART commands and sets its Wi-Fi. The
 * host's Bluetooth is Robolectric's shadows; the device is the BlePeripheral stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PKApplication.class)
public class BleGateConnectionTest {

    static final String UID = "BLEGATE0000000000001";
    static final String ADDRESS = "12:34:56:78:9A:BC";
    static final String PRODUCT = "P500BH";

    Application app;
    BluetoothAdapter adapter;
    BlePeripheral peripheral;
    BleGateConnection link;
    final BlockingQueue<ConnectStageEvent> stages = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(ConnectStageEvent event) {
        if (UID.equals(event.getUid()) && event.getType() == 2) {
            stages.add(event);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothScanner.instance = null;
        DeviceConnectionFactory.clearConnections();
        peripheral = new BlePeripheral(ADDRESS, "PK-GATE", "A1B2C3", PRODUCT, 2000);
        // The host's part: each GATT link the app opens to the address reaches the peripheral,
        // which is in range and connects shortly after.
        shadowOf(adapter.getRemoteDevice(ADDRESS)).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            for (BluetoothGattService service : peripheral.services()) {
                shadowGatt.addDiscoverableService(service);
            }
            shadowGatt.setGattCallback(peripheral.attach(shadowGatt.getGattCallback()));
            new Thread(() -> {
                sleep(200);
                shadowGatt.notifyConnection(ADDRESS);
            }).start();
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (link != null) {
            link.stopSession();
        }
    }

    /**
     * The app's way to a listed BLE device: its link from the factory, keyed with the stored id,
     * bound to the device and checked by the factory's batch; the phone's discovery finds the
     * device, and the device page starts the session.
     */
    GateDevice connect(String deviceId) {
        DeviceChannelManager manager = DeviceChannelManager.getInstance();
        link = (BleGateConnection) DeviceConnectionFactory.getConnection(manager, manager, DeviceConfigStore.getInstance(), UID, "BLE", null, ADDRESS);
        link.updateMacAddress(deviceId.getBytes());
        GateDevice device = new GateDevice(UID, "Side gate", 3, link, ProductFactory.createPkProduct(PRODUCT),
                new Device.SettingsSnapshot("TW", "25.03", "121.56"), "BLEGA...00001");
        DeviceConnectionFactory.flushConnections(Collections.singletonList(link));
        BluetoothDevice found = adapter.getRemoteDevice(ADDRESS);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        link.startSession();
        waitFor(() -> link.getConnectionStatus() == 1003 || link.isOnline());
        return device;
    }

    static int readStatusUntil(GateDevice device, int wanted) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (device.getDoorStatusCode(1) != wanted && System.currentTimeMillis() < deadline) {
            device.sendReadGateStatus();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return device.getDoorStatusCode(1);
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void aFoundBleDeviceConnectsReadsItsInfoAndAnswersUartCommands() throws Exception {
        GateDevice device = connect("A1B2C3");
        assertNotNull(BluetoothScanner.getInstance().findDevice(ADDRESS));
        assertTrue(link.isOnline());
        assertEquals(1002, link.getConnectionStatus());

        peripheral.sound = false;
        peripheral.refreshInfo();
        link.readDeviceInfo();
        waitFor(() -> "M=1;C=1;S=0;E=1".equals(link.getDevInfo()));
        assertEquals("M=1;C=1;S=0;E=1", link.getDevInfo());

        assertTrue(device.sendReadGateStatus());
        ConnectStageEvent answer = stages.poll(5, TimeUnit.SECONDS);
        assertEquals("READ STATUS", answer.getMessage());
        assertEquals(4, device.getDoorStatusCode(1));

        assertTrue(device.sendOpen());
        assertEquals(2, readStatusUntil(device, 2));
        assertEquals(100, device.getDoorOpenPercent(1));
        assertTrue(peripheral.received.contains("FULL OPEN"));
    }

    @Test
    public void aBleDeviceTakesTheWifiNetworkTheAppSends() throws Exception {
        connect("A1B2C3");
        WifiApInfo network = new WifiApInfo("HomeNet", "WPA2");
        network.setPassword("garden-gate-42");

        link.sendWifiConfig(network);
        ConnectStageEvent done = stages.poll(5, TimeUnit.SECONDS);

        assertEquals("WIFI", done.getMessage());
        assertFalse(done.isTimeout());
        assertEquals("HomeNet", peripheral.wifiSsid);
        assertEquals("WPA2", peripheral.wifiAuth);
        assertEquals("garden-gate-42", peripheral.wifiPassword);
    }

    @Test
    public void aWrongDeviceIdIsReportedAsWrongPasswordAndSendsNothing() throws Exception {
        GateDevice device = connect("ZZZZZZ");

        assertEquals(1003, link.getConnectionStatus());
        assertFalse(link.isOnline());
        assertFalse(device.sendReadGateStatus());
        assertNull(stages.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(peripheral.received.isEmpty());
    }
}
