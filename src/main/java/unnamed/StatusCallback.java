package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusCallback extends StatusCallbackBase {

  public final PendingResult pendingResult;

  public StatusCallback(PendingResult pendingResult) {
    super();
    this.pendingResult = pendingResult;
  }

  /**
   * The status is passed straight to the pending result; the cast requires pendingResult to be a
   * BasePendingResult.
   */
  @Override
  public final void setResult(Status status) throws RemoteException {
    ((BasePendingResult) pendingResult).setResult((Result) status);
  }
}
