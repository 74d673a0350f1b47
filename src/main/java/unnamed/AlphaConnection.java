package unnamed;

import tw.selvitro.model.connection.PKConnection;

/**
 * The link of an APHCAM device, whose controller board answers in plain text (no JSON envelope)
 * and takes .hex firmware. The camera side that carries it is built with the camera links.
 */
public abstract class AlphaConnection extends PKConnection {

    public AlphaConnection(ConnectionConfig config, ConnectionListener listener, ConnectionManager manager, String uid) {
        super(config, listener, manager, uid);
    }

    /**
     * Closes the session and waits until the new one has connected or failed.
     */
    public abstract void restartAlphaSession();

    /**
     * Reads the board's session count and device info into the link.
     */
    public abstract void readAlphaBoardInfo();

    /**
     * Hands the board a firmware URL and starts its upgrade; false when the board refused. The
     * board's result code comes later as the link's token.
     */
    public abstract boolean upgradeFirmware(String url);
}
