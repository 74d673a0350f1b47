package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The GATT link to one of the app's Bluetooth LE devices, with what the app does on it. The
 * device keeps three characteristics:
 * - status (0xB000): "C=<characteristic>;A=<0 read, 1 write>;R=<result>", the outcome of its
 *   last operation (see DeviceStatusCharacteristic);
 * - device info (0xB101): its id, config mode and settings flags (see DeviceInfoCharacteristic),
 *   written with the current id as key (see ReadDevInfoRequest);
 * - UART (0xB201): JSON commands for its module (UART for the controller board behind it, WIFI,
 *   RESET); the device leaves its answer there (see ParsedResponse).
 * Each thing the app asks is an Action, pending until it ends with one call of the callback it
 * was given; the callback gets the Action holding what its last step returned. The link runs one
 * Action at a time (getPendingAction).
 */
public class BleDeviceConnection extends GattConnection {

    public static final String ACTION_READ_INFO = "READ DEVINFO";
    public static final String ACTION_VERIFY_ID = "VERIFY ID";
    public static final String ACTION_DEVICE_ID = "DEVICE ID";
    public static final String ACTION_CONFIG_MODE = "CONFIG MODE";
    public static final String ACTION_DISCOVER = "DISCOVER";
    public static final String ACTION_PREPARE = "PREPARE";
    public static final String ACTION_WIFI = "WIFI";
    public static final String ACTION_RESET = "RESET";
    public static final String ACTION_UART_WRITE = "UART WRITE";
    public static final String ACTION_UART_READ = "UART READ";

    public static final long TIMEOUT = 300000L;

    /**
     * One thing the app asked of the device, and what its last step returned: the device info
     * read, the UART answer (a DeviceRequest), the device status after a write ...
     */
    public static class Action implements GattResponse {

        public final String name;

        public Object result;

        public Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Object getResult() {
            return result;
        }
    }

    public GattConnection.ConnectListener connectListener;
    public GattConnection.DisconnectListener disconnectListener;
    public volatile Action pendingAction;
    public DeviceInfoCharacteristic deviceInfo;
    public DeviceIdResponse deviceIdResponse;
    public DeviceStatus deviceStatus;
    public String pendingDeviceId;

    public BleDeviceConnection(BluetoothDevice device) {
        super(device);
        // A lost link forgets the services, so the next connection lists them again.
        setConnectionStateListener((gatt, state) -> {
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                setGattServices(null, null);
                if (disconnectListener != null) {
                    disconnectListener.onDisconnected(this);
                }
            }
        });
    }

    public void setConnectListener(GattConnection.ConnectListener listener) {
        connectListener = listener;
    }

    public void setDisconnectListener(GattConnection.DisconnectListener listener) {
        disconnectListener = listener;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The device as the phone's discovery found it, or null when it was never found.
     */
    public BluetoothDevice getBluetoothDevice() {
        BluetoothScanner scanner = BluetoothScanner.getInstance();
        return scanner == null ? null : scanner.findDevice(device.getAddress());
    }

    public Action getPendingAction() {
        return pendingAction;
    }

    public DeviceIdResponse getDeviceIdResponse() {
        return deviceIdResponse;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Once connected, the device's services are listed before the callback hears of it and the
     * connect listener is told.
     */
    @Override
    public boolean connect(Context context, ConnectCallback callback, long timeout) {
        return super.connect(context, (result, code) -> {
            if (code != 1 || !characteristics.isEmpty()) {
                notifyCallback(callback, result, code);
                return;
            }
            discoverServices(result, callback, timeout);
        }, timeout);
    }

    public final void discoverServices(GattResponse connected, ConnectCallback callback, long timeout) {
        BluetoothGatt gatt = getConnectedGatt();
        if (gatt == null) {
            notifyCallback(callback, connected, 2);
            return;
        }
        // Queued before asking, since the answer may come before discoverServices returns.
        pendingOperations.add(new PendingOperation(new DiscoverServicesOperation(device), new OperationCallbackWrapper((result, code) -> {
            if (code == 1) {
                List<BluetoothGattCharacteristic> found = new ArrayList<>();
                for (BluetoothGattService service : gatt.getServices()) {
                    found.addAll(service.getCharacteristics());
                }
                setGattServices(gatt.getServices(), found);
                if (connectListener != null) {
                    connectListener.onConnected(this);
                }
            }
            notifyCallback(callback, connected, code);
        }), timeout));
        if (!gatt.discoverServices()) {
            DebugLog.logError(getLogPrefix() + "Cannot discover services.");
        }
    }

    public final Action begin(String name) {
        Action action = new Action(name);
        pendingAction = action;
        return action;
    }

    /**
     * The Action is no longer pending when its callback hears the code.
     */
    public final void end(Action action, Object result, int code, ConnectCallback callback) {
        action.result = result;
        if (pendingAction == action) {
            pendingAction = null;
        }
        notifyCallback(callback, action, code);
    }

    /**
     * Reads the device info and keeps it (with the device id as status), then ends with it.
     */
    public void readDeviceInfo(ConnectCallback callback) {
        Action action = begin(ACTION_READ_INFO);
        readInfo(action, callback, info -> {
            if (pendingDeviceId != null && pendingDeviceId.equals(info.getId())) {
                pendingDeviceId = null;
            }
            deviceStatus = new DeviceStatus(info.getId(), pendingDeviceId != null);
            end(action, info, 1, callback);
        });
    }

    /**
     * Reads the id the device reports; the caller compares it with the id it keeps.
     */
    public void verifyDeviceId(String deviceId, ConnectCallback callback) {
        Action action = begin(ACTION_VERIFY_ID);
        readInfo(action, callback, info -> {
            deviceIdResponse = new DeviceIdResponse(info.getId());
            DebugLog.logPlain(getLogPrefix() + "device id " + (info.getId().equals(deviceId) ? "matches" : "differs"));
            end(action, deviceIdResponse, 1, callback);
        });
    }

    /**
     * Reads the GAP device name, for a device the phone's discovery never found.
     */
    public void discover(ConnectCallback callback, long timeout) {
        Action action = begin(ACTION_DISCOVER);
        if (!readDeviceName((result, code) -> end(action, getDeviceName(), code, callback), timeout)) {
            end(action, null, 2, callback);
        }
    }

    /**
     * Done when the device is neither busy nor in an error state.
     */
    public void prepare(ConnectCallback callback) {
        readStatus(begin(ACTION_PREPARE), callback, null);
    }

    public void setConfigMode(boolean enabled, ConnectCallback callback) {
        Action action = begin(ACTION_CONFIG_MODE);
        withInfo(action, callback, info -> writeInfo(action, callback, info.with(info.getId(), enabled), info.getId()));
    }

    /**
     * Gives the device a new id, keyed with the old one. Until the device confirms it, the
     * status reads the id as pending.
     */
    public void changeDeviceId(String oldId, String newId, ConnectCallback callback) {
        Action action = begin(ACTION_DEVICE_ID);
        withInfo(action, callback, info -> {
            pendingDeviceId = newId;
            writeInfo(action, (result, code) -> {
                if (code == 1) {
                    deviceIdResponse = new DeviceIdResponse(newId);
                    deviceStatus = new DeviceStatus(newId, false);
                }
                pendingDeviceId = null;
                notifyCallback(callback, result, code);
            }, info.with(newId, info.getModeFlag()), oldId);
        });
    }

    public void sendWifiConfig(WifiAp wifiAp, ConnectCallback callback) {
        Action action = begin(ACTION_WIFI);
        if (!(wifiAp instanceof WifiApInfo)) {
            DebugLog.logInvalidPrecondition();
            end(action, null, 2, callback);
            return;
        }
        WifiApInfo info = (WifiApInfo) wifiAp;
        DebugLog.logPlain(getLogPrefix() + "ssid: " + info.getSsid() + ", auth: " + info.getAuth() + ", password: ***");
        writeCommand(action, callback, new WifiConfigRequest(info.getSsid(), info.getAuth(), info.getPassword()).toJson().getBytes(), true);
    }

    /**
     * Puts the device's module back to its factory settings.
     */
    public void reset(ConnectCallback callback) {
        writeCommand(begin(ACTION_RESET), callback, new ResetCommand().toJson().getBytes(), true);
    }

    /**
     * Sends text to the controller board behind the module; the answer is read with readUart.
     */
    public void writeUart(byte[] data, ConnectCallback callback) {
        writeCommand(begin(ACTION_UART_WRITE), callback, new UartRequest(data, false).toJson().getBytes(), false);
    }

    /**
     * Reads the board's answer; the Action's result is the DeviceRequest holding it.
     */
    public void readUart(ConnectCallback callback) {
        Action action = begin(ACTION_UART_READ);
        DeviceRequest request = new DeviceRequest(this, (result, code) -> end(action, result, code, callback));
        if (!request.start()) {
            end(action, request, 2, callback);
        }
    }

    /**
     * Reads the answer of the given type (see DeviceRequest).
     */
    public boolean send(int type, ConnectCallback callback, long timeout) {
        if (type != ParsedResponse.TYPE_DEFAULT) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        return readCharacteristic(UartPacket.CHARACTERISTIC_UUID, callback, timeout);
    }

    public final void withInfo(Action action, ConnectCallback callback, Consumer<DeviceInfoCharacteristic> next) {
        if (deviceInfo != null) {
            next.accept(deviceInfo);
        } else {
            readInfo(action, callback, next);
        }
    }

    public final void readInfo(Action action, ConnectCallback callback, Consumer<DeviceInfoCharacteristic> next) {
        boolean started = readCharacteristic(DeviceInfoCharacteristic.CHARACTERISTIC_UUID, (result, code) -> {
            DeviceInfoCharacteristic info = code == 1 ? DeviceInfoCharacteristic.fromCharacteristic(((ReadOperation) result).getCharacteristic(), device) : null;
            if (info == null || !info.parse()) {
                end(action, null, code == 1 ? 2 : code, callback);
                return;
            }
            deviceInfo = info;
            next.accept(info);
        }, TIMEOUT);
        if (!started) {
            end(action, null, 2, callback);
        }
    }

    /**
     * Writes the device info keyed with key; done once the status confirms the write.
     */
    public final void writeInfo(Action action, ConnectCallback callback, DeviceInfoCharacteristic info, String key) {
        ReadDevInfoRequest request = ReadDevInfoRequest.create(findCharacteristic(ReadDevInfoRequest.DEVINFO_UUID), device, info, key);
        BluetoothGattCharacteristic characteristic = request == null ? null : request.buildCharacteristic();
        if (characteristic == null || !writeCharacteristic(characteristic, (result, code) -> {
            if (code != 1) {
                end(action, null, code, callback);
                return;
            }
            deviceInfo = info;
            readStatus(action, callback, ReadDevInfoRequest.DEVINFO_UUID);
        }, TIMEOUT)) {
            end(action, null, 2, callback);
        }
    }

    /**
     * Writes a JSON command on the UART characteristic; with confirm set, done only once the
     * status reports it carried out.
     */
    public final void writeCommand(Action action, ConnectCallback callback, byte[] json, boolean confirm) {
        CharacteristicWriter writer = new CharacteristicWriter(this, (result, code) -> {
            if (code != 1 || !confirm) {
                end(action, result, code, callback);
                return;
            }
            readStatus(action, callback, UartPacket.CHARACTERISTIC_UUID);
        });
        if (!writer.send(json)) {
            end(action, writer, 2, callback);
        }
    }

    /**
     * Reads the status; done when the device reports no error and is not busy, and, with written
     * given, when the status is about a write of that characteristic.
     */
    public final void readStatus(Action action, ConnectCallback callback, UUID written) {
        boolean started = readCharacteristic(DeviceStatusCharacteristic.CHARACTERISTIC_UUID, (result, code) -> {
            DeviceStatusCharacteristic status = code == 1 ? DeviceStatusCharacteristic.fromCharacteristic(((ReadOperation) result).getCharacteristic(), device) : null;
            if (status == null || !status.parse()) {
                end(action, null, code == 1 ? 2 : code, callback);
                return;
            }
            DebugLog.logPlain(getLogPrefix() + status.describe());
            boolean done = !DeviceStatusCharacteristic.isErrorStatus(status.getStatus()) && status.getStatus() != 1
                    && (written == null || (status.charUuid == shortUuid(written) && status.action == 1));
            end(action, status, done ? 1 : 2, callback);
        }, TIMEOUT);
        if (!started) {
            end(action, null, 2, callback);
        }
    }

    /**
     * The 16-bit number of a Bluetooth base UUID, 0xB101 for 0000b101-0000-1000-8000-00805f9b34fb.
     */
    public static int shortUuid(UUID uuid) {
        return (int) (uuid.getMostSignificantBits() >>> 32) & 0xFFFF;
    }
}
