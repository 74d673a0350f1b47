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
import android.net.Uri;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import cloud.CloudStandIn;
import standin.BlePeripheral;
import tw.welvavo.MainActivity;
import tw.welvavo.PKApplication;
import tw.welvavo.R;
import tw.welvavo.StartRig;
import tw.welvavo.devicecontrol.FragmentDeviceGate;
import tw.welvavo.product.ProductFactory;

/**
 * A Bluetooth LE gate controller from the start: Ann is signed in and the device is paired on
 * this phone with its id; the cloud lists it with its Bluetooth address, so the device list gives
 * it the BLE link, whose check starts the app's scanner. The phone's discovery finds the device,
 * its page (opened as its row does) brings the link up over GATT, reads the device's status and
 * info and drives the gate with UART commands; the Wi-Fi goes to the device on the page's link.
 * The host's Bluetooth is Robolectric's shadows; the device is the BlePeripheral stand-in.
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
    ActivityController<MainActivity> screen;
    MainActivity main;
    final BlockingQueue<ConnectStageEvent> stages = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(ConnectStageEvent event) {
        if (UID.equals(event.getUid()) && event.getType() == 2) {
            stages.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The gate takes 10 s from end to end: the page reads the status again within 5 s of a
        // status read that got no answer, so its "Opening" shows even when one is lost.
        peripheral = new BlePeripheral(ADDRESS, "PK-GATE", "A1B2C3", PRODUCT, 10000);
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

        CloudStandIn cloud = CloudStandIn.start(Uri.parse(app.getString(R.string.cloud_base_url)).getPort());
        // As the app's add request sends it (RequestDeviceAdd).
        DeviceSettingsRig.annHolds(cloud, UID, PRODUCT, "1", "Side gate").btAddress = "123456789abc";
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        for (GateDevice device : PKApplication.getDevices()) {
            if (device.getConnection() != null) {
                device.getConnection().stopSession();
            }
        }
        DeviceConnectionFactory.clearConnections();
        PKApplication.devices.clear();
        BluetoothScanner.instance = null;
        CloudStandIn.stop();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The device paired on this phone with the id typed then, the main screen started (the device
     * list's sync gives it its link), the phone's discovery finding it, and its page opened.
     */
    BleGateConnection start(String deviceId) {
        GateDevice paired = new GateDevice("1", "BLEGA...00001", ProductFactory.createPkProduct(PRODUCT), UID, deviceId, 3,
                "TW", "Side gate", "25.03", "121.56");
        // What the cloud listed for it, kept with it on this phone since an earlier sync.
        paired.setBtAddress("123456789abc");
        PKApplication.addDevice(paired);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        StartRig.waitFor("the device gets its BLE link", () -> PKApplication.getDevice(UID).getConnection() instanceof BleGateConnection);
        assertNotNull("the link's check starts the scanner", BluetoothScanner.instance);

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDRESS)));
        StartRig.idle();
        assertNotNull(BluetoothScanner.getInstance().findDevice(ADDRESS));

        EventBus.getDefault().postSticky(new NavigateToPageEvent(UID, 1));
        StartRig.waitFor("the device's page opens", () -> page() != null);
        BleGateConnection link = (BleGateConnection) PKApplication.getDevice(UID).getConnection();
        StartRig.waitFor("the link is checked", () -> link.isOnline() || link.getConnectionStatus() == 1003);
        return link;
    }

    FragmentDeviceGate page() {
        Object top = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return top instanceof FragmentDeviceGate ? (FragmentDeviceGate) top : null;
    }

    void tapAndSee(android.view.View button, String... messages) {
        assertTrue(button.isEnabled());
        button.performClick();
        for (String message : messages) {
            StartRig.waitFor(message, () -> message.equals(page().tvBottomMessage.getText().toString()));
        }
    }

    @Test
    public void aFoundBleDeviceConnectsReadsItsInfoAnswersUartCommandsAndTakesTheWifi() throws Exception {
        BleGateConnection link = start("A1B2C3");
        assertEquals(1002, link.getConnectionStatus());
        StartRig.waitFor("Closed", () -> "Closed".equals(page().tvBottomMessage.getText().toString()));

        // The device's actions page reads the device's info as it starts.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_device_actions));
        StartRig.waitFor("the device's info is read", () -> "M=1;C=1;S=1;E=1".equals(link.getDevInfo()));
        main.onBackPressed();
        StartRig.waitFor("back on the device's page", () -> page() != null);

        tapAndSee(page().imgBtnOpen, "Opening", "Opened");
        assertTrue(peripheral.received.contains("FULL OPEN"));

        // No page of the app offers a BLE link's Wi-Fi (its Wi-Fi page is for links that list
        // networks); the network goes out on the link the page holds.
        WifiApInfo network = new WifiApInfo("HomeNet", "WPA2");
        network.setPassword("garden-gate-42");
        stages.clear();
        link.sendWifiConfig(network);
        ConnectStageEvent done = stages.poll(60, TimeUnit.SECONDS);
        assertEquals("WIFI", done.getMessage());
        assertFalse(done.isTimeout());
        assertEquals("HomeNet", peripheral.wifiSsid);
        assertEquals("WPA2", peripheral.wifiAuth);
        assertEquals("garden-gate-42", peripheral.wifiPassword);
    }

    @Test
    public void aWrongDeviceIdIsReportedAsWrongPasswordAndSendsNothing() throws Exception {
        BleGateConnection link = start("ZZZZZZ");

        assertEquals(1003, link.getConnectionStatus());
        assertFalse(link.isOnline());
        assertFalse(PKApplication.getDevice(UID).sendReadGateStatus());
        assertNull(stages.poll(500, TimeUnit.MILLISECONDS));
        assertTrue(peripheral.received.isEmpty());
    }
}
