package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

/**
 * Task call that hands execution to the call held by its builder.
 */
public final class ExecuteOperation extends ApiTaskCall {
    public final ApiTaskCall.Builder builder;
    
    public ExecuteOperation(final ApiTaskCall.Builder builder, final Feature[] features, final boolean flag) {
        super(features, flag, null);
        this.builder = builder;
    }
    
    @Override
    public final void doExecute(final ServiceApi.Client client, final TaskCompletionSource taskCompletionSource) throws RemoteException {
        // The call is fetched from the builder on each execution rather than captured at
        // construction.
        ApiTaskCall.Builder.getCall(this.builder).execute(client, taskCompletionSource);
    }
}
