/*
 * When run, sets the owning connection's manager service to null and then calls onServiceCleared
 * on that same manager, in that order.
 */
package unnamed;

public final class CallbackRunnable
        implements Runnable {
    public final TokenConnection owner;

    public CallbackRunnable(TokenConnection connection) {
        owner = connection;
    }

    @Override
    public final void run() {
        TokenManager.setService(owner.manager, (TokenService) null);
        TokenManager.onServiceCleared(owner.manager);
    }
}
