package unnamed;

/**
 * Hears how one Bluetooth operation ended. code 1 = done, 2 = refused or failed, 3 = no answer in
 * time, 4 = cancelled because the link was reset.
 */
public interface ConnectCallback {

    void onResult(GattResponse result, int code);
}
