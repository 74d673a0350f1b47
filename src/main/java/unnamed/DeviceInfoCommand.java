package unnamed;

/**
 * Asks the controller board for its build date and product ("READ DEVINFO"). The board answers
 * "ACK READ DEVINFO:<date>,<product>".
 */
public class DeviceInfoCommand extends TextCommand {

    public final ConnectionManager manager;

    public DeviceInfoCommand(ConnectionManager manager, String text) {
        super(text);
        this.manager = manager;
    }
}
