/*
 * Adapts a sign-in API callback to a CompletionSource. Success sets the user from the UserResponse
 * as the result, and an error message is turned into a Status by zzai.zza and set as the
 * exception.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.internal.zzai;

public final class SignInCallback implements ApiCallback {

    public final CompletionSource callback;

    public SignInCallback(AuthHelper authHelper, CompletionSource callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        UserResponse response = (UserResponse) result;
        callback.setResult(response.getUser());
    }

    @Override
    public final void onError(String errorMessage) {
        Status status = zzai.zza(errorMessage);
        callback.setException(status);
    }
}
