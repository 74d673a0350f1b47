package unnamed;

/**
 * What the board tells of a sensor of one door: the door index, whether a sensor is learned
 * (with its id and channel), and the state of the learning (SensorLearnResult: 1 learning, 2 complete, 3 failed).
 */
public class LearnReply {

    public int index;
    public boolean learned;
    public String sensorId;
    public int csi;
    public int status;

    public LearnReply(int index, boolean learned, String sensorId, int csi, int status) {
        this.index = index;
        this.learned = learned;
        this.sensorId = sensorId;
        this.csi = csi;
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLearned() {
        return learned;
    }

    public String getSensorId() {
        return sensorId;
    }

    public int getCsi() {
        return csi;
    }

    public int getStatus() {
        return status;
    }
}
