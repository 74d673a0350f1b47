/*
 * API call whose result is the plain Status. doExecute sends the client's request to its service
 * with a ResultCallback bound to this call. convertResult returns the status unchanged, so a
 * failure yields that same status as the result.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * An API call that receives no result and just results in a status code.
 */
public final class StatusResultCall extends BaseApiCall<Status> {

  public StatusResultCall(final GoogleApiClient apiClient) {
    super(apiClient);
  }

  @Override
  public final void doExecute(final Api.AnyClient clientRequest) throws RemoteException {
    // The client must be a ClientImpl and its service a ServiceInterface; any other type throws
    // ClassCastException.
    final ClientImpl impl = (ClientImpl) clientRequest;
    final ServiceInterface service = (ServiceInterface) impl.getService();
    final ResultCallback resultCallback = new ResultCallback(this);
    service.execute(resultCallback, impl.getRequest());
  }

  @Override
  public final Result convertResult(final Status status) {
    return status;
  }
}
