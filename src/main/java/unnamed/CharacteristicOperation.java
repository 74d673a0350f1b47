package unnamed;

/**
 * One request of the app on a Bluetooth device's characteristics (write a UART command, read the
 * answer ...), run on the device's link. It is sent once and ends once: setState gives the code
 * its callback hears (1 done, 2 failed, 3 timed out, 4 cancelled) with the request itself.
 */
public abstract class CharacteristicOperation implements GattResponse {

    public final BleDeviceConnection connection;

    public final ConnectCallback callback;

    public boolean sent = false;

    public int state = 0;

    public CharacteristicOperation(BleDeviceConnection connection, ConnectCallback callback) {
        this.connection = connection;
        this.callback = callback;
    }

    public String getLogPrefix() {
        return connection.getLogPrefix();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onResult(this, state);
        }
    }

    /**
     * Receives the link's answer for this request. A failed GATT step ends the request with its
     * code; a done one goes to onResponse.
     */
    public abstract class OperationCallback implements ConnectCallback {

        @Override
        public void onResult(GattResponse result, int code) {
            if (code != 1) {
                setState(code);
                return;
            }
            onResponse(result);
        }

        public abstract void onResponse(GattResponse response);
    }
}
