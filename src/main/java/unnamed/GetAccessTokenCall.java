/*
 * Task that exchanges a non-null refresh token for a GetTokenResult. createOperation sends the
 * token request to the auth service under this task's requestId, and run completes the task from
 * the user object.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzlu;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.zzay;
import com.google.firebase.auth.internal.zzg;

/** Requests an access token using the refresh token. */
public final class GetAccessTokenCall extends BaseAuthTask<GetTokenResult, zzg> {
    public final zzlu tokenRequest;

    public GetAccessTokenCall(String refreshToken) {
        super(1);
        // A null token throws NullPointerException here with this message, before any request
        // object is built.
        Preconditions.checkNotNull(refreshToken, "refresh token cannot be null");
        this.tokenRequest = new zzlu(refreshToken);
    }

    @Override
    public final String getOperationName() {
        return "getAccessToken";
    }

    @Override
    public final TaskApiCall<AuthService, GetTokenResult> createOperation() {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.run((RemoteCall<AuthService, TaskCompletionSource>) (service, completionSource) -> {
            // The completion handler is installed before execute, so it already exists for this
            // task and its completion source when the service replies.
            completionHandler = new CompletionHandler<>(this, completionSource);
            service.getApi().execute(tokenRequest, requestId);
        });
        return builder.build();
    }

    @Override
    public final void run() {
        // The user's zzd value is filled from the request only when it is empty; an existing value
        // is kept.
        if (TextUtils.isEmpty(user.zzd())) {
            user.zzc(tokenRequest.zza());
        }
        helper.zza(user, requestContext);
        // complete receives the value zzay.zza builds from user.zze(), and this runs after
        // helper.zza has been given the user and the request context.
        complete(zzay.zza(user.zze()));
    }
}
