package unnamed;

/**
 * The board started learning a sensor.
 */
public class LearnSensorEvent extends UartCommandEvent {

    public LearnSensorEvent(String uid) {
        super(uid);
    }
}
