/*
 * Serves three static boolean getters from the shared INSTANCE. Each getter calls zza(), which
 * forwards to the stored delegate, casts the result to zk2, and returns that object's zza, zzb or
 * zzc value.
 */
package unnamed;

public final class BooleanFlagsSupplier implements sc2
{
    public static BooleanFlagsSupplier INSTANCE = new BooleanFlagsSupplier();
    public final sc2<zk2> delegate;

    public BooleanFlagsSupplier()
    {
        this(vc2.a(new yk2()));
    }

    public BooleanFlagsSupplier(sc2<zk2> provider)
    {
        this.delegate = vc2.a(provider);
    }

    public static boolean isFirstFlag()
    {
        return ((zk2) INSTANCE.zza()).zza();
    }

    public static boolean isSecondFlag()
    {
        return ((zk2) INSTANCE.zza()).zzb();
    }

    public static boolean isThirdFlag()
    {
        return ((zk2) INSTANCE.zza()).zzc();
    }

    @Override
    public final Object zza()
    {
        return (zk2) this.delegate.zza();
    }
}
