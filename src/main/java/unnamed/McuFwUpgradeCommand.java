package unnamed;

/**
 * Starts the controller board's (MCU) upgrade from the firmware URL set before.
 */
public class McuFwUpgradeCommand extends CommandMessage {

    public McuFwUpgradeCommand() {
        super("PkMcuFwUpgrade");
    }
}
