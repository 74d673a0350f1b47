package unnamed;

/**
 * Asks the Wi-Fi module to scan for networks; it answers with the list (CMD "SCAN"), which the
 * link posts as a WifiApListEvent. It is what DeviceChannel.onReset sends, as the camera and
 * WBT01 links list their networks there too.
 */
public class ResetCommand extends CommandMessage {

    public ResetCommand() {
        super("SCAN");
    }
}
