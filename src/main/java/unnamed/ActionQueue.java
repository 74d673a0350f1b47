package unnamed;

/**
 * A queue that runs one action at a time. Replies that come back from an SDK without a request
 * reference are matched to the action that is running now (getCurrent). While the link is
 * offline, queued actions wait.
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

    public void setOnline(boolean online) {
        setPaused(!online);
    }
}
