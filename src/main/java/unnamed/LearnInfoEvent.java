package unnamed;

/**
 * The board reported how the learning of a sensor stands.
 */
public class LearnInfoEvent extends UartCommandEvent {

    public final LearnReply info;

    public LearnInfoEvent(String uid, LearnReply info) {
        super(uid);
        this.info = info;
    }

    public LearnReply getInfo() {
        return info;
    }
}
