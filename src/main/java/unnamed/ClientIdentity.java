package unnamed;

/**
 * This phone as the push service knows it.
 */
public class ClientIdentity {

    /**
     * The phone's id with the push service (made at the first registration), or null before it.
     */
    public static String getId() {
        return DeviceConfigStore.getInstance().getUid();
    }
}
