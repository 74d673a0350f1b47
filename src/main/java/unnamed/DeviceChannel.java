package unnamed;

import java.util.Date;

/**
 * One link from the app to one device, addressed by the device uid. It keeps what the device
 * last reported and carries commands to it.
 *
 * Connection status codes: 1000 init, 1001 connecting, 1002 connected, 1003 wrong password,
 * 1004 failed, 1005 disconnected, 1006 stopped, 1007 too many sessions, 1008 offline.
 */
public interface DeviceChannel {

    String getUID();

    String getDeviceName();

    ConnectionConfig getConfig();

    ConnectionListener getServiceClient();

    ConnectionListener2 getListener();

    void setListener(ConnectionListener2 listener);

    // session

    void startSession();

    void stopSession();

    void restartSession();

    /**
     * Marks the device offline and stops the session.
     */
    void disconnect();

    boolean isReconnectable();

    /**
     * Starts the session again; returns whether that was started.
     */
    boolean reconnect();

    void resetConnection();

    int getConnectionStatus();

    int logSessionInfo();

    /**
     * True once the device answered in the key the link uses, that is, the PIN was accepted.
     */
    boolean isOnline();

    boolean isConnecting();

    void clearConnecting();

    boolean isConnectable();

    boolean checkSessionReady();

    void markActive();

    Date getLastActiveTime();

    String getLastError();

    // commands

    /**
     * Sends and waits for the reply; returns it, or "Fail Response" when none came.
     */
    String sendCommand(CommandMessage command);

    void queueCommand(CommandMessage command);

    /**
     * Gives the device a new PIN; later traffic is keyed with it.
     */
    void changePin(String pin);

    /**
     * Whether a new PIN is sent to the device over the link (changePin) rather than only used as the
     * link's key; the add-device PIN page then asks for it twice.
     */
    default boolean supportsEncryption() {
        return false;
    }

    /**
     * An old device that checks its PIN itself when the link opens.
     */
    default boolean isLegacy() {
        return false;
    }

    void sendWifiConfig(WifiAp wifiAp);

    /**
     * Whether the device's Wi-Fi can be changed from the app (WifiSettingFragment): the link lists
     * the networks the device sees (onReset) and hands it one (sendWifiConfig).
     */
    default boolean isWifiSettingSupported() {
        return false;
    }

    void onEvent(EventHandler product);

    void onReset();

    // what the device reported

    void readDeviceInfo();

    void refreshDeviceInfo();

    default boolean canReadDeviceInfo() {
        return getConnectionStatus() == 1002;
    }

    String getSessionId();

    void clearSessionId();

    String getToken();

    void clearToken();

    String getExtraInfo();

    String getPendingCommand();

    void setPendingCommand(String command);

    void clearPendingCommand();

    String getCachedDevInfo();

    String getDevInfo();

    String getDeviceType();

    String getModel();

    String getPinCode();

    String getStatus();

    void resetStatus();

    boolean hasPin();

    String getPinString();

    void updatePin(byte[] pin);
}
