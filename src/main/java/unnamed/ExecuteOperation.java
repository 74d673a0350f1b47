/*
 * Wraps a TaskApiCall.Builder as a concrete TaskApiCall. When the call executes, doExecute hands
 * the client and the task's completion source to the call the builder holds.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ExecuteOperation extends TaskApiCall {
    public final TaskApiCall.Builder builder;
    
    public ExecuteOperation(final TaskApiCall.Builder builder, final Feature[] features, final boolean flag) {
        // The required features and the flag go straight to TaskApiCall; the third argument is
        // passed as null.
        super(features, flag, null);
        this.builder = builder;
    }
    
    @Override
    public final void doExecute(final Api.AnyClient client, final TaskCompletionSource taskCompletionSource) throws RemoteException {
        // Whatever completes taskCompletionSource happens inside the builder's call; this class
        // never sets a result itself.
        TaskApiCall.Builder.getCall(this.builder).accept(client, taskCompletionSource);
    }
}
