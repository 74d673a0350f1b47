package tw.lanmeto.action;

import android.os.Handler;
import android.os.Looper;

import unnamed.ActionTask;
import unnamed.ActionCallback2;
import unnamed.ActionStateListener;
import unnamed.ActionStateResponse;

/**
 * Action runner for actions with states change listener.
 * State changes are applied on the main thread and passed to the listener.
 */

public abstract class ActionWithStateChangeCallback<ActionInfo, ActionState, Response> extends ActionTask<ActionInfo, Response> {
    /**
     * Null until the first applyState runs.
     */
    public ActionState state = null;


    public ActionStateListener<ActionInfo, ActionState> stateListener;

    public ActionWithStateChangeCallback(final ActionInfo info, final ActionStateListener<ActionInfo, ActionState> listener, final ActionCallback2<ActionInfo, Response> callback) {
        super(info, callback);
        stateListener = listener;
    }

    /**
     * Returns before the listener sees the state. Posts made on the same main looper are applied
     * in the order they were posted.
     */
    public void setStateAsync(final ActionState state) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> applyState(state));
    }

    /**
     * The hook runs before the field changes, so getState() inside onBeforeStateChange still
     * returns the old state.
     */
    public final void applyState(final ActionState newState) {
        onBeforeStateChange(newState);

        this.state = newState;

        final ActionStateListener<ActionInfo, ActionState> listener = stateListener;
        if (null != listener) {
            // The response captures newState rather than this.state, so the listener sees this
            // exact value even if a later change lands first.
            listener.onStateChanged(getActionContext(), new ActionStateResponse<ActionState>() {
                @Override
                public ActionState getState() {
                    return newState;
                }
            });
        }
    }

    @Override
    public void cancelTask() {
        super.cancelTask();

        // After cancel, changes that are already posted still update state but reach no listener.
        stateListener = null;
    }


    public ActionState getState() {
        return state;
    }

    /**
     * Override this method when you need to do something before the state listener is invoked.
     */
    public void onBeforeStateChange(final ActionState newState) {

    }
}
