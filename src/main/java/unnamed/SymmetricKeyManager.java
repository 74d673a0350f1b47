/*
 * Extends ti1 with the given key format class. One a method parses a q52 into a pr1, b builds an
 * mr1 from a 0 setting and a q52 made from ct1.a(32), and the other a only casts its argument.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

import java.security.GeneralSecurityException;

public final class SymmetricKeyManager extends ti1
{
    public SymmetricKeyManager(xk1 keyManager, Class keyFormatClass)
    {
        super(keyFormatClass);
    }

    @Override
    public final lg1 a(q52 serialized) throws zzzw
    {
        return pr1.a(serialized, f62.a());
    }

    @Override
    public final void a(lg1 message) throws GeneralSecurityException
    {
        pr1 keyFormat = (pr1) message;
    }

    @Override
    public final Object b(lg1 message) throws GeneralSecurityException
    {
        pr1 keyFormat = (pr1) message;
        kr1 builder = mr1.n();
        builder.a((int) 0);
        builder.a(q52.a(ct1.a(32)));
        return (mr1) builder.j();
    }
}
