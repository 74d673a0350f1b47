/*
 * When sign-out completes, posts a ReadyTask wrapping this object to the handler of the
 * connection's ApiManager, so the task runs on that handler's looper and not inside the callback.
 */
package unnamed;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class ReadyPoster implements BaseGmsClient.SignOutCallbacks {
    public final ApiManager.ClientConnection connection;

    public ReadyPoster(ApiManager.ClientConnection clientConnection) {
        connection = clientConnection;
    }

    @Override
    public final void onSignOutComplete() {
        ApiManager.getHandler(connection.manager).post(new ReadyTask(this));
    }
}
