/*
 * Binder interface for a remote service: callers post actions, run commands that return a Bundle,
 * register an observer under a key name, and look up binders by type and id.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteActionService extends IInterface
{
    void onAction(String type, String action, final Bundle data) throws RemoteException;

    Bundle execute(String type, String data, final Bundle data2) throws RemoteException;

    String bind(RemoteActionService observer, String keyName) throws RemoteException;

    IBinder getBinderByType(String type, String id) throws RemoteException;
}
