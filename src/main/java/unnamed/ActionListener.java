package unnamed;

/**
 * Callback of an action that reports its start and its result, but no progress states.
 */
public abstract class ActionListener<ActionInfo, Response> extends ActionCallback2<ActionInfo, Response>
        implements ActionStartListener<ActionInfo> {

    @Override
    public void onStart(ActionContext<ActionInfo> actionContext) {
    }
}
