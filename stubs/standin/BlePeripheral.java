package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's Bluetooth LE device: a gate controller board behind a BLE module, seen
 * from its GATT server side. It offers the GAP device name (0x2A00) and one service with three
 * characteristics, and keeps them holding what a read of them returns:
 * - status (0xB000) "C=[characteristic];A=[0 read, 1 write];R=[result]" of its last write: R=0
 *   done, 14 wrong key, 11 not understood;
 * - device info (0xB101) "I=[id];M=;C=;S=;E=" (flags 1 or 0); a write "I=;M=;C=;S=;E=;K=[id]"
 *   is taken only when K is its current id;
 * - UART (0xB201): a JSON command written there is carried out and its answer left there:
 *   {"CMD":"UART","DATA":{"PKCMD":[base64]}} goes to the board, whose answer comes back as
 *   {"CMD":"UART","RESULT":0,"DATA":[base64]}; WIFI takes the network (SSID, AUTH, PASS); RESET
 *   puts the id and flags back to the factory settings.
 * The host (Robolectric's Bluetooth shadows in the tests) gives it each new link of the app: it
 * lists services() as the link's services and passes attach(the app's callback) in place of the
 * app's callback, so the peripheral takes each write before the app hears it was written. What
 * the link reports reaches the app a moment later on the link's own thread, as over the air.
 */
public class BlePeripheral {

    public static final UUID SERVICE = UUID.fromString("0000b100-0000-1000-8000-00805f9b34fb");
    public static final UUID STATUS = UUID.fromString("0000b000-0000-1000-8000-00805f9b34fb");
    public static final UUID INFO = UUID.fromString("0000b101-0000-1000-8000-00805f9b34fb");
    public static final UUID UART = UUID.fromString("0000b201-0000-1000-8000-00805f9b34fb");
    public static final UUID GAP = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final String FACTORY_ID = "YVCNJG";

    public final String address;
    public final String name;
    public final GateController board;
    public String id;
    public boolean configMode = true;
    public boolean celsius = true;
    public boolean sound = true;
    public boolean enabled = true;
    public String wifiSsid = null;
    public String wifiAuth = null;
    public String wifiPassword = null;
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public final BluetoothGattCharacteristic status;
    public final BluetoothGattCharacteristic info;
    public final BluetoothGattCharacteristic uart;
    public final BluetoothGattCharacteristic deviceName;
    public final List<BluetoothGattService> services = new ArrayList<>();
    public final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BlePeripheralLink");
        thread.setDaemon(true);
        return thread;
    });

    public BlePeripheral(String address, String name, String id, String product, long travelMillis) {
        this.address = address;
        this.name = name;
        this.id = id;
        this.board = new GateController(address, id, product, travelMillis);
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int readWritePermission = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        status = new BluetoothGattCharacteristic(STATUS, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        info = new BluetoothGattCharacteristic(INFO, readWrite, readWritePermission);
        uart = new BluetoothGattCharacteristic(UART, readWrite, readWritePermission);
        deviceName = new BluetoothGattCharacteristic(DEVICE_NAME, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattService gap = new BluetoothGattService(GAP, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gap.addCharacteristic(deviceName);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(status);
        service.addCharacteristic(info);
        service.addCharacteristic(uart);
        services.add(gap);
        services.add(service);
        deviceName.setValue(name);
        status.setValue("C=0;A=0;R=0");
        uart.setValue("{}");
        refreshInfo();
    }

    public List<BluetoothGattService> services() {
        return services;
    }

    /**
     * The app's callback, with every write of the app taken by the peripheral before the app
     * hears of it.
     */
    public BluetoothGattCallback attach(BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int state, int newState) {
                deliver(() -> app.onConnectionStateChange(gatt, state, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int state) {
                deliver(() -> app.onServicesDiscovered(gatt, state));
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int state) {
                deliver(() -> app.onCharacteristicRead(gatt, characteristic, state));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int state) {
                written(characteristic, characteristic.getValue());
                deliver(() -> app.onCharacteristicWrite(gatt, characteristic, state));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                deliver(() -> app.onCharacteristicChanged(gatt, characteristic));
            }
        };
    }

    public void deliver(Runnable report) {
        air.schedule(report, 20, TimeUnit.MILLISECONDS);
    }

    public synchronized void written(BluetoothGattCharacteristic characteristic, byte[] value) {
        String text = value == null ? "" : new String(value, StandardCharsets.UTF_8);
        int result;
        if (INFO.equals(characteristic.getUuid())) {
            result = writeInfo(text);
        } else if (UART.equals(characteristic.getUuid())) {
            result = command(text);
        } else {
            result = 11;
        }
        status.setValue(String.format("C=%d;A=1;R=%d", (int) (characteristic.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF, result));
    }

    public int writeInfo(String text) {
        String key = decode(tag(text, "K"));
        String newId = decode(tag(text, "I"));
        if (key == null || newId == null || tag(text, "M") == null || tag(text, "C") == null || tag(text, "S") == null || tag(text, "E") == null) {
            refreshInfo();
            return 11;
        }
        if (!key.equals(id)) {
            refreshInfo();
            return 14;
        }
        id = newId;
        configMode = "1".equals(tag(text, "M"));
        celsius = "1".equals(tag(text, "C"));
        sound = "1".equals(tag(text, "S"));
        enabled = "1".equals(tag(text, "E"));
        refreshInfo();
        return 0;
    }

    public static String decode(String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    public int command(String text) {
        JSONObject reply = new JSONObject();
        int result = 0;
        try {
            JSONObject request = new JSONObject(text);
            String cmd = request.optString("CMD");
            JSONObject data = request.optJSONObject("DATA");
            received.add(cmd);
            reply.put("CMD", cmd);
            switch (cmd) {
                case "UART": {
                    String line = new String(Base64.getDecoder().decode(data.getString("PKCMD")), StandardCharsets.UTF_8).trim();
                    received.add(line);
                    reply.put("DATA", Base64.getEncoder().encodeToString(board.board(line).getBytes(StandardCharsets.UTF_8)));
                    break;
                }
                case "WIFI":
                    wifiSsid = data.getString("SSID");
                    wifiAuth = data.getString("AUTH");
                    wifiPassword = data.getString("PASS");
                    break;
                case "RESET":
                    id = FACTORY_ID;
                    configMode = true;
                    celsius = true;
                    sound = true;
                    enabled = true;
                    wifiSsid = null;
                    wifiPassword = null;
                    break;
                default:
                    result = 11;
                    break;
            }
            reply.put("RESULT", result);
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            result = 11;
        }
        uart.setValue(reply.toString());
        refreshInfo();
        return result;
    }

    public void refreshInfo() {
        info.setValue(String.format("I=%s;M=%d;C=%d;S=%d;E=%d", id.replace("%", "%25").replace(";", "%3B").replace("=", "%3D"),
                configMode ? 1 : 0, celsius ? 1 : 0, sound ? 1 : 0, enabled ? 1 : 0));
    }

    public static String tag(String text, String tagId) {
        for (String field : Arrays.asList(text.split(";"))) {
            if (field.startsWith(tagId + "=")) {
                return field.substring(tagId.length() + 1);
            }
        }
        return null;
    }
}
