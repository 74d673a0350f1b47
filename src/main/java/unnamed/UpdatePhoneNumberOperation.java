/*
 * Sends a phone credential through the auth service's updatePhoneNumber call. zzb builds the
 * TaskApiCall, which records a TaskCompletion for this task and then issues the request with
 * listener. execute passes tokenResponse, and a user built by FirebaseUserFactory.create from app
 * and userResponse, to callback, then completes with a null result.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzmc;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzg;

public final class UpdatePhoneNumberOperation extends BaseAuthTask<Void, zzg> {
  public final PhoneAuthCredential credential;

  public UpdatePhoneNumberOperation(PhoneAuthCredential credential) {
    super(2);
    // A null credential fails here, at construction, rather than during the remote call.
    Preconditions.checkNotNull(credential);
    this.credential = credential;
  }

  @Override
  public final void execute() {
    callback.zza(tokenResponse, FirebaseUserFactory.create(app, userResponse));
    setResult(null);
  }

  @Override
  public final TaskApiCall<AuthApiClient, Void> zzb() {
    TaskApiCall.Builder x = TaskApiCall.builder();
    x.run((RemoteCall<AuthApiClient, TaskCompletionSource>) (client, completionSource) -> {
      completion = new TaskCompletion<>(this, completionSource);
      client.getService().updatePhoneNumber(new zzmc(user.zzg(), credential), listener);
    } );
    return x.build();
  }

  @Override
  public final String zza() {
    return "updatePhoneNumber";
  }

}
