package unnamed;

/**
 * Callback of an action that also reports its start and its progress states. The start and state
 * hooks do nothing unless overridden.
 */
public abstract class ActionCallback3<ActionInfo, ActionState, Response> extends ActionCallback2<ActionInfo, Response>
        implements ActionStateListener<ActionInfo, ActionState>, ActionStartListener<ActionInfo> {

    @Override
    public void onStart(ActionContext<ActionInfo> actionContext) {
    }

    @Override
    public void onStateChanged(ActionContext<ActionInfo> actionContext, ActionStateResponse<ActionState> response) {
    }
}
