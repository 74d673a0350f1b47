package unnamed;

/**
 * Puts the Wi-Fi module back to its factory settings.
 */
public class ResetCommand extends CommandMessage {

    public ResetCommand() {
        super("RESET");
    }
}
