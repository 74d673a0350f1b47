package unnamed;

/**
 * Told on the main thread once an action has started its work.
 */
public interface ActionStartListener<ActionInfo> {

    void onStart(ActionContext<ActionInfo> actionContext);
}
