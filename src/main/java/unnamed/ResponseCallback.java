/*
 * Completion handler for one DeviceRequest: it parses the response bytes, using the connection's
 * address, and sets the request's state and payload from the result.
 */
package unnamed;

public class ResponseCallback extends CharacteristicOperation.OperationCallback {
    public final DeviceRequest request;

    public ResponseCallback(DeviceRequest request) {
        // Callback is an inner class of CharacteristicOperation, so the request is passed as its enclosing
        // instance.
        request.super();
        this.request = request;
    }

    @Override
    public void onResponse(GattResponse response) {
        // A null parse is logged and sets state 2, and an invalid parse sets state 2 without
        // logging. A valid parse stores its payload before the state becomes 1, so the payload is
        // in place when the state changes.
        ParsedResponse parsed = ParsedResponse.parse(ResponseUtils.getData(response), DeviceRequest.getTransport(this.request).getAddress());
        if (parsed == null) {
            DebugLog.logPrecondition(DeviceRequest.getTag(this.request));
            DeviceRequest.setErrorState(this.request, 2);
        } else if (!parsed.isValid()) {
            DeviceRequest.setInvalidState(this.request, 2);
        } else {
            DeviceRequest.setPayload(this.request, parsed.getPayload());
            DeviceRequest.setReadyState(this.request, 1);
        }
    }
}
