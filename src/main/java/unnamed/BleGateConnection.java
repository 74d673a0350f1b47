package unnamed;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * The link to a controller the app reaches over Bluetooth LE, at its Bluetooth address. It is up
 * (1002) once connected, and online once the id the device reports matches the id the app keeps
 * for it, the way a PIN is checked ("YVCNJG" while none is kept). The board's answers go to the
 * bound device like those of the other links; commands queued while another runs go out one by
 * one as the earlier ones end.
 */
public class BleGateConnection extends BluetoothConnection {

    public BleGateConnection(ConnectionConfig config, ConnectionListener listener, ConnectionManager manager, String uid, String address) {
        super(config, listener, manager, uid);
        this.address = address;
        this.deviceId = "YVCNJG";
        this.deviceName = "BLE";
        this.pendingCommands = new LinkedList<>();
        this.connectionStatus = 1000;
        this.callback = this::onActionResult;
        this.connectListener = connection -> {
            handleFailure(1002, null);
            markActive();
        };
        this.disconnectListener = connection -> handleFailure(1005, null);
    }

    /**
     * Where every Action of the device link ends, and the connect of the link itself.
     */
    public final void onActionResult(GattResponse result, int code) {
        if (!(result instanceof BleDeviceConnection.Action)) {
            if (result instanceof ConnectionResult && code != 1) {
                handleFailure(1004, "Cannot connect, code = " + code);
            }
            return;
        }
        BleDeviceConnection.Action action = (BleDeviceConnection.Action) result;
        switch (action.getName()) {
            case BleDeviceConnection.ACTION_VERIFY_ID:
                // markActive now compares the id the device reported
                if (code == 1) {
                    markActive();
                } else {
                    handleFailure(1004, "Cannot read the device id, code = " + code);
                }
                break;
            case BleDeviceConnection.ACTION_READ_INFO:
                if (code == 1) {
                    DeviceInfoCharacteristic info = (DeviceInfoCharacteristic) action.getResult();
                    setDevInfo(String.format("M=%d;C=%d;S=%d;E=%d", info.getModeFlag() ? 1 : 0, info.getCelsiusFlag() ? 1 : 0,
                            info.getSoundFlag() ? 1 : 0, info.getEnableFlag() ? 1 : 0));
                    EventBus.getDefault().post(new ConnectionStatusEvent(uid, 0));
                }
                break;
            case BleDeviceConnection.ACTION_UART_READ:
                if (code == 1 && listener != null) {
                    listener.onResponse(new String(((DeviceRequest) action.getResult()).payload) + "\r\n");
                } else if (code != 1) {
                    EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "", true));
                }
                break;
            case BleDeviceConnection.ACTION_UART_WRITE:
                // A board command goes out without a read (BluetoothConnection); its answer, the
                // echo the device page waits for, is read next like that of any other command.
                if (code == 1 && canExecuteAction()) {
                    bleDevice.readUart(callback);
                    return;
                }
                break;
            case BleDeviceConnection.ACTION_WIFI:
                EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "WIFI", code != 1));
                break;
            default:
                break;
        }
        sendNextCommand();
    }

    /**
     * The newest motion command first (only one is kept), then the others in order.
     */
    public final void sendNextCommand() {
        String next;
        synchronized (this) {
            if (pendingRdtCommand != null) {
                next = pendingRdtCommand;
                pendingRdtCommand = null;
            } else {
                next = pendingCommands.poll();
            }
        }
        if (next != null) {
            enqueueUartCommand(next);
        }
    }
}
