package unnamed;

/**
 * Result checks on finished cloud requests.
 */
public class ResponseUtils {

    /**
     * True when a reply came back with a 2xx status. A failed call or an error status gives false.
     */
    public static boolean isSuccessful(ApiEvents.ApiRequest<?> result) {
        return result != null && result.getResponse() != null && result.getResponse().isSuccessful();
    }

    /**
     * The value a finished Bluetooth read brought back, or null when the response is no read.
     */
    public static byte[] getData(GattResponse response) {
        if (!(response instanceof ReadOperation)) {
            return null;
        }
        return ((ReadOperation) response).getCharacteristic().getValue();
    }
}
