package unnamed;

/**
 * Told about the traffic on one device link: each command once it is written, and each reply
 * to a device (UART) command.
 */
public interface ConnectionListener2 {

    void onResponse(String response);

    void onCommandSent(String command);
}
