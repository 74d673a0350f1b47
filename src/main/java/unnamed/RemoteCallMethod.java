package unnamed;

import android.os.RemoteException;

/**
 * Runs a call against an A api and may throw RemoteException to the caller.
 */
public abstract class RemoteCallMethod<A extends ez0.b, L> {

	public abstract void doExecute(A api, i33<Boolean> task) throws RemoteException;

	public abstract yz0.a<L> getListenerHolder();
}
