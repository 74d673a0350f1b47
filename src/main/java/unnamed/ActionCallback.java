package unnamed;

/**
 * The callback the app's screens and services hand to an action: start, progress states and the
 * result. The start and state hooks do nothing unless overridden.
 */
public abstract class ActionCallback<ActionInfo, ActionState, Response> extends ActionCallback2<ActionInfo, Response>
        implements ActionStateListener<ActionInfo, ActionState>, ActionStartListener<ActionInfo> {

    @Override
    public void onStart(ActionContext<ActionInfo> actionContext) {
    }

    @Override
    public void onStateChanged(ActionContext<ActionInfo> actionContext, ActionStateResponse<ActionState> response) {
    }
}
