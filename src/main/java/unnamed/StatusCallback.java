/*
 * Binder callback that completes a PendingResult when the remote side reports a Status.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.IStatusCallback;

public final class StatusCallback extends IStatusCallback.Stub {

  public final PendingResult pendingResult;

  public StatusCallback(PendingResult pendingResult) {
    super();
    this.pendingResult = pendingResult;
  }

  @Override
  public final void onResult(Status status) throws RemoteException {
    ((BasePendingResult) pendingResult).setResult((Result) status);
  }
}
