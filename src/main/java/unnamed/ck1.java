/*
 * Produces keys from a key format: a(q52) parses an mn1 format, a(lg1) checks it, and b builds a
 * jn1 key from it.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

import java.security.GeneralSecurityException;

public final class ck1 extends ti1 {
    public ck1(dk1 keyManager, Class cls) {
        super(cls);
    }

    @Override
    public final lg1 a(q52 byteString) throws zzzw {
        return mn1.a(byteString, f62.a());
    }

    @Override
    public final void a(lg1 message) throws GeneralSecurityException {
        mn1 keyFormat = (mn1) message;
        et1.a(keyFormat.m());
        // Only IV sizes of 12 and 16 bytes pass; any other value throws.
        if (keyFormat.l().l() != 12 && keyFormat.l().l() != 16) {
            throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
        }
    }

    @Override
    public final Object b(lg1 message) throws GeneralSecurityException {
        mn1 keyFormat = (mn1) message;
        in1 builder = jn1.o();
        // The key bytes come from ct1.a called with the format's m(), and the format's l() is
        // copied into the key.
        builder.a(q52.a(ct1.a(keyFormat.m())));
        builder.a(keyFormat.l());
        builder.a(0);
        return (jn1) builder.j();
    }
}
