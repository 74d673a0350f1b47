package unnamed;

/**
 * Starts the Wi-Fi module's upgrade from the firmware URL set before.
 */
public class FwUpgradeCommand extends CommandMessage {

    public FwUpgradeCommand() {
        super("PkFwUpgradeV1");
    }
}
