package unnamed;

/**
 * The id of a P2P device (its contact id on the doorbell service), for example "1234567" of the
 * uid "1234567GW00000000000".
 */
public class DeviceIdentifier {
    public final String id;

    public DeviceIdentifier(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
