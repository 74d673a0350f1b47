/*
 * Remote call that runs a ReloadUserTask on the auth service. It binds the task to the task
 * completion source, then sends a zzme request built from the task's request context.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.firebase_auth_api.zzme;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote call for {@link ReloadUserTask}.
 */
public final class RemoteCallAdapter implements RemoteCall {
    public final ReloadUserTask owner;

    public RemoteCallAdapter(ReloadUserTask reloadUserTask) {
        this.owner = reloadUserTask;
    }

    @Override
    public final void accept(Object first, Object second) throws RemoteException {
        // Both arguments arrive untyped. The first must be an AuthService and the second a
        // TaskCompletionSource, or the casts throw ClassCastException.
        AuthService authService = (AuthService) first;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) second;

        // Setup the callback and register it.
        BaseAuthTask task = owner;
        task.completionHandler = new CompletionHandler<>(task, taskCompletionSource);
        // The request is sent only after the handler is set, so the handler already exists when
        // the service replies.
        authService.getApi().execute(new zzme(task.requestContext.zzg()), task.requestId);
    }
}
