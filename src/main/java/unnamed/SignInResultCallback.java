/*
 * Binder callback interface that receives the outcomes of sign-in, sign-out and revoke-access
 * requests. Each method can throw RemoteException because calls cross a binder.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface SignInResultCallback extends IInterface
{
    void onSignInResult(GoogleSignInAccount account, Status status) throws RemoteException;

    void onSignOutResult(Status status) throws RemoteException;

    void onRevokeAccessResult(Status status) throws RemoteException;
}
