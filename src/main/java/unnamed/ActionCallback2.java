package unnamed;

/**
 * Completion callback of an ActionTask. Every hook does nothing by default, so a caller overrides
 * only the ones it needs. All of them run on the main thread.
 */
public abstract class ActionCallback2<ActionInfo, Response> {

    /**
     * Runs once just before onResult or onError, while the task is being finished.
     */
    public void onFinished(ActionContext<ActionInfo> actionContext) {
    }

    /**
     * resultCode: 1 = success, 2 = fail, 3 = stopped, 4 = timeout, or a code of the action's own.
     */
    public void onResult(ActionContext<ActionInfo> actionContext, ActionResponse<Response> actionResponse, int resultCode) {
    }

    public void onError(ActionContext<ActionInfo> actionContext, Throwable throwable) {
    }
}
