package unnamed;

/**
 * Told on the main thread each time an action reports a new progress state.
 */
public interface ActionStateListener<ActionInfo, ActionState> {

    void onStateChanged(ActionContext<ActionInfo> actionContext, ActionStateResponse<ActionState> response);
}
