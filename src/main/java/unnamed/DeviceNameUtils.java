package unnamed;

/**
 * Names a device gives for itself in the LAN search.
 */
public class DeviceNameUtils {

    /**
     * True for a name the user gave the module, false for the factory names of the PK Wi-Fi
     * modules (and for no name).
     */
    public static boolean isCustomName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        return !name.equals("OURANOS") && !name.equals("APHCAM");
    }
}
