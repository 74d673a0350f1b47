/*
 * Key manager for Tink ECIES-AEAD-HKDF private keys, registered under the type URL that b()
 * returns and marked as asymmetric private key material. a(q52) parses a serialized wo1 with
 * f62.a(), and a(lg1) casts the message to wo1 and runs validatePrivateKey on it.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

import java.security.GeneralSecurityException;

public final class EciesAeadHkdfPrivateKeyManager extends jj1 {
    public EciesAeadHkdfPrivateKeyManager() {
        super(wo1.class, zo1.class, new al1(ni1.class));
    }

    public static final void validatePrivateKey(wo1 key) throws GeneralSecurityException {
        // A zero from key.n().a() rejects the key before the checks on key.l() and key.m().m()
        // run.
        if (key.n().a() == 0) {
            throw new GeneralSecurityException("invalid ECIES private key");
        }
        et1.a(key.l(), 0);
        ml1.a(key.m().m());
    }

    @Override
    public final xp1 c() {
        return xp1.ASYMMETRIC_PRIVATE;
    }

    @Override
    public final ti1<qo1, wo1> f() {
        return new bl1(this, qo1.class);
    }

    @Override
    public final lg1 a(q52 byteString) throws zzzw {
        return wo1.a(byteString, f62.a());
    }

    @Override
    public final void a(lg1 message) throws GeneralSecurityException {
        validatePrivateKey((wo1) message);
    }

    @Override
    public final String b() {
        return "type.googleapis.com/google.crypto.tink.EciesAeadHkdfPrivateKey";
    }
}
