package unnamed;

/**
 * Asks the Wi-Fi module about itself: firmware, MAC, address, log code and its Wi-Fi link.
 */
public class DevQueryCommand extends CommandMessage {

    public DevQueryCommand() {
        super("DEV");
    }
}
