package unnamed;

/**
 * A queue that runs one action at a time. Replies that come back from an SDK without a request
 * reference are matched to the action that is running now (getCurrent).
 */
public class ActionQueue extends TaskQueue {

    public ActionQueue(String tag) {
        super(tag, 1);
    }

    public boolean add(ActionTask task) {
        return enqueue(task);
    }

    /**
     * The running action, or null when none runs.
     */
    public synchronized ActionTask getCurrent() {
        for (ActionTask task : running) {
            if (task.getResultCode() == 0) {
                return task;
            }
        }
        return null;
    }

    /**
     * Whether a live session is on the P2P link. Requests keep running either way; pausing here
     * would stop every later request once the first live view ends.
     */
    public boolean online;

    public void setOnline(boolean online) {
        this.online = online;
        scheduleDrain();
    }
}
