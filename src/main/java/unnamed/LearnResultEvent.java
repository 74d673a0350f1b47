/*
 * Posts one board's LearnReply, keeping the reference it was given.
 */
package unnamed;

/**
 * The board read a door's sensor.
 */
public class LearnResultEvent extends UartCommandEvent {

    public final LearnReply reply;

    public LearnResultEvent(String uid, LearnReply reply) {
        super(uid);
        this.reply = reply;
    }

    public LearnReply getReply() {
        return reply;
    }
}
