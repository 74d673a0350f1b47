package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzmw;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzg;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

public final class LinkEmailCredentialTask extends a22<AuthResult, zzg> {
    public final EmailAuthCredential emailCredential;

    public LinkEmailCredentialTask(EmailAuthCredential emailCredential) {
        super(2);
        w21.a(emailCredential, "credential cannot be null");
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
        return "linkEmailAuthCredential";
    }

    @Override
    public final h01<o02, AuthResult> zzb() {
        h01.a builder = h01.builder();

        builder.a((d01<o02, i33>) (client, taskSource) -> {
            this.v = new z12<>(this, taskSource);
            EmailAuthCredential credential = this.emailCredential;
            credential.zzg(this.d);
            zzmw request = new zzmw(credential);
            client.c().a(request, this.b);
        });

        return builder.a();
    }
}
