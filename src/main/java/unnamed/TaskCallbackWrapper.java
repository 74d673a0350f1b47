/*
 * ApiCallback that passes errors straight through and routes successful Response2 results to
 * AuthHelper.
 */
package unnamed;

public final class TaskCallbackWrapper implements ApiCallback {

  public final SignInInfo owner;
  public final ApiCallback callback;

  @Override
  public final void onError(String s) {
    this.callback.onError(s);
  }

  public TaskCallbackWrapper(SignInInfo signInInfo, ApiCallback apiCallback) {
    this.owner = signInInfo;
    this.callback = apiCallback;
  }

  @Override
  public final void onSuccess(Object item) {
    Response2 response = (Response2) item;
    SignInInfo signInInfo = this.owner;
    // The owner's credentials and options go along with the response, and this wrapper is passed
    // as the callback for whatever handleResponse reports next.
    AuthHelper.handleResponse(signInInfo.credentials, response, signInInfo.options, this);
  }
}
