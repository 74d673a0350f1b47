/*
 * Pairs a remote call made on an API client, which receives a Boolean TaskCompletionSource, with
 * the listener key it is tied to.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class RemoteCallMethod<A extends Api.AnyClient, L> {

	public abstract void doExecute(A api, TaskCompletionSource<Boolean> task) throws RemoteException;

	public abstract ListenerHolder.ListenerKey<L> getListenerHolder();
}
