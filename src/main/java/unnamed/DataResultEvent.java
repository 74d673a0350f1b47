package unnamed;

/**
 * The board answered a sensor command with data only (nothing learned or changed).
 */
public class DataResultEvent extends UartCommandEvent {

    public final String data;

    public DataResultEvent(String uid, String data) {
        super(uid);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
