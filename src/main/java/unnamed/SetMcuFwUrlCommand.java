package unnamed;

/**
 * Tells the Wi-Fi module where to fetch new firmware for the controller board (MCU).
 */
public class SetMcuFwUrlCommand extends SetFwUrlCommand {

    public SetMcuFwUrlCommand(String url) {
        super("PkSetMcuFwURL", url);
    }
}
