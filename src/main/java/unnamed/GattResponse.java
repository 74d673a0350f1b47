package unnamed;

/**
 * What a finished Bluetooth operation hands to its callback: the GATT operation itself, or the
 * request or action built on it.
 */
public interface GattResponse {
}
