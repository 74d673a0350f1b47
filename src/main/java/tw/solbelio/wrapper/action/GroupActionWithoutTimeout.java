/*
 * A base for grouped actions that never time out and that can own a secondary ActionTask. The same
 * callback is passed to the superclass for both of its callback parameters. Cancelling the action
 * also cancels the attached task, when one has been set.
 */
package tw.solbelio.wrapper.action;

import tw.lanmeto.action.ActionWithStateChangeCallback;

import unnamed.ActionCallback;
import unnamed.ActionTask;
import unnamed.AlarmEventHandler;

public abstract class GroupActionWithoutTimeout<ActionInfo, ActionState, Response> extends ActionWithStateChangeCallback<ActionInfo, ActionState, Response> {

    public static final String TAG = AlarmEventHandler.LOG_TAG;
    public ActionTask task;

    public GroupActionWithoutTimeout(ActionInfo actionInfo, ActionCallback<ActionInfo, ActionState, Response> callback) {
        super(actionInfo, callback, callback);
    }

    // no timeout
    @Override
    public long getTimeout() {
        return 0L;
    }

    /**
     * The attached task is cancelled together with this action in cancelTask.
     */
    public void setTask(ActionTask task) {
        this.task = task;
    }

    @Override
    public String getTag() {
        return TAG;
    }


    @Override
    public void cancelTask() {
        super.cancelTask();

        // The task is optional; without one, only the superclass's cancellation runs.
        if (task != null)
            task.cancelTask();
    }
}
