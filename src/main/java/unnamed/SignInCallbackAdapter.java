/*
 * ApiCallback that passes errors straight through to a delegate and narrows success results to
 * zzwg.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzwg;

public final class SignInCallbackAdapter implements ApiCallback {

  public final ApiCallback delegate;

  @Override
  public final void onError(String s) {
    delegate.onError(s);
  }

  public SignInCallbackAdapter(AuthHelper helper, ApiCallback callback) {
    this.delegate = callback;
  }

  @Override
  public final void onSuccess(Object boxItem) {
    // A success value of any other type throws ClassCastException here instead of reaching the
    // delegate.
    zzwg response = (zzwg) boxItem;
    delegate.onSuccess(response);
  }
}
