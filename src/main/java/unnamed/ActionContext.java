package unnamed;

/**
 * The handle an action gives to its listeners: the info the action was started with, its name,
 * and the task that runs it.
 */
public interface ActionContext<ActionInfo> {

    String getName();

    ActionInfo getActionInfo();

    ActionTask getAction();
}
