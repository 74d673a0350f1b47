/*
 * Links an email credential to a user as a task-based API call. zzb builds the remote call that
 * stores v, applies d to the credential, wraps it in zzmw and sends it with b through the client.
 * a() then builds a zzx from c and j with j02.a, passes i and that user to e.zza, and completes
 * through b with a zzr around the user.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzmw;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzg;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

public final class LinkEmailCredentialTask extends a22<AuthResult, zzg> {
    public final EmailAuthCredential emailCredential;

    public LinkEmailCredentialTask(EmailAuthCredential emailCredential) {
        super(2);
        // A null credential is rejected here with the given message.
        Preconditions.checkNotNull(emailCredential, "credential cannot be null");
        this.emailCredential = emailCredential;
    }

    @Override
    public final void a()
    {
        zzx user = j02.a(this.c, this.j);
        this.e.zza(this.i, user);
        this.b(new zzr(user));
    }

    @Override
    public final String zza()
    {
        // Fixed name of this operation.
        return "linkEmailAuthCredential";
    }

    @Override
    public final TaskApiCall<o02, AuthResult> zzb() {
        TaskApiCall.Builder builder = TaskApiCall.builder();

        builder.run((RemoteCall<o02, TaskCompletionSource>) (client, taskSource) -> {
            // v is replaced on every run, binding this task to that run's TaskCompletionSource.
            this.v = new z12<>(this, taskSource);
            EmailAuthCredential credential = this.emailCredential;
            // The credential is updated with d before it is wrapped, so the request carries that
            // value.
            credential.zzg(this.d);
            zzmw request = new zzmw(credential);
            client.c().a(request, this.b);
        });

        return builder.build();
    }
}
