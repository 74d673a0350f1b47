package unnamed;

/**
 * What the main screen needs started once: the layer the device links run on.
 */
public class AppInitializer {

    public static void init() {
        DeviceChannelManager.getInstance().initialize();
    }
}
