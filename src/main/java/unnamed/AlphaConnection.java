package unnamed;

/**
 * The link of an APHCAM device: a camera module (the IpCamConnection session, which already knows
 * the APHCAM name) that also carries a controller board. The board answers in plain text lines and
 * takes .hex firmware.
 */
public class AlphaConnection extends IpCamConnection {

    public AlphaConnection(ConnectionConfig config, ConnectionListener listener, ConnectionManager manager, String uid) {
        super(config, listener, manager, uid);
    }

    /**
     * Closes the session and waits until the new one has connected or failed.
     */
    public void restartAlphaSession() {
        restartSession();
        for (int i = 0; i < 600 && getConnectionStatus() != 1002 && getConnectionStatus() != 1003; i++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Reads the board's session count and device info into the link.
     */
    public void readAlphaBoardInfo() {
        readDeviceInfo();
    }

    /**
     * Hands the board a firmware URL and starts its upgrade; false when the board refused. The
     * board's result code comes later as the link's token.
     */
    public boolean upgradeFirmware(String url) {
        String reply = sendCommand(new SetMcuFwUrlCommand(url));
        return reply != null && !reply.equals("Fail Response") && !reply.contains("ERROR");
    }
}
