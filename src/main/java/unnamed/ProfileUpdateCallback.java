/*
 * Continues a profile update after a first API call. On success it builds an AccountUpdateRequest
 * from the returned zzwg and the UserProfileChangeRequest and hands them to
 * AuthHelper.updateAccount; on error it turns the message into a Status for the StatusCallback.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.zzai;

public final class ProfileUpdateCallback implements ApiCallback {
  public final UserProfileChangeRequest profileRequest;
  public final StatusCallback taskCompletionSource;
  public final AuthHelper authImpl;

  public ProfileUpdateCallback(AuthHelper authImpl, UserProfileChangeRequest request,
      StatusCallback taskCompletionSource) {
    this.authImpl = authImpl;
    profileRequest = request;
    this.taskCompletionSource = taskCompletionSource;
  }

  @Override
  public final void onSuccess(Object response) {
    zzwg result = (zzwg) response;
    AccountUpdateRequest userProfileChangeRequest = new AccountUpdateRequest();
    userProfileChangeRequest.setIdToken(result.zze());
    // The display name is copied when zzb() is true, even if the name is null, or whenever a name
    // is set.
    if (profileRequest.zzb() || profileRequest.getDisplayName() != null) {
      userProfileChangeRequest.setDisplayName(profileRequest.getDisplayName());
    }

    if (profileRequest.zzc() || profileRequest.getPhotoUri() != null) {
      // The photo value comes from zza(); getPhotoUri() only takes part in the check.
      userProfileChangeRequest.setPhotoUrl(profileRequest.zza());
    }

    // Passes itself along with the completion callback and the first call's result.
    AuthHelper.updateAccount(authImpl, taskCompletionSource, result, userProfileChangeRequest, this);
  }

  @Override
  public final void onError(String s) {
    Status status = zzai.zza(s);
    taskCompletionSource.onFailure(status);
  }
}
