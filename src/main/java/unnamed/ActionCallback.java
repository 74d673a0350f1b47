package unnamed;

/**
 * The callback the app's screens and services hand to an action: start, progress states and the
 * result.
 */
public abstract class ActionCallback<ActionInfo, ActionState, Response> extends ActionCallback3<ActionInfo, ActionState, Response> {
}
