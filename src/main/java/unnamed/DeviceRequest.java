/*
 * One-shot device request: start sends a request through the connection, and a ResponseCallback
 * later records the parsed payload and a state. The static helpers let that callback reach the
 * request's connection, log prefix, state setter and payload field.
 */
package unnamed;

public class DeviceRequest extends CharacteristicOperation {
    public byte[] payload;

    public DeviceRequest(BleDeviceConnection transport, ConnectCallback callback) {
        super(transport, callback);
    }

    public static BleDeviceConnection getTransport(DeviceRequest request) {
        return request.connection;
    }

    public static String getTag(DeviceRequest request) {
        return request.getLogPrefix();
    }

    public static void setReadyState(DeviceRequest request, int state) {
        request.setState(state);
    }

    /**
     * The sent flag allows one send per request; a second call logs the precondition and returns
     * false without sending.
     */
    public boolean start() {
        if (sent) {
            DebugLog.logPrecondition(getLogPrefix());
            return false;
        }
        sent = true;
        return sendRequest();
    }

    public final boolean sendRequest() {
        ResponseCallback callback = new ResponseCallback(this);
        // Each send registers a new ResponseCallback bound to this request, with the default
        // response type and a timeout value of 300000.
        return this.connection.send(ParsedResponse.TYPE_DEFAULT, callback, 300000L);
    }

    public static void setErrorState(DeviceRequest request, int state) {
        request.setState(state);
    }

    public static void setInvalidState(DeviceRequest request, int state) {
        request.setState(state);
    }

    public static byte[] setPayload(DeviceRequest request, byte[] payload) {
        request.payload = payload;
        return payload;
    }
}
