/*
 * Provider2 that hands zza to a wrapped fl2 provider; isEnabled asks the shared INSTANCE, built
 * from el2 through ProviderUtil.a, for its fl2 and returns its zza().
 */
package unnamed;

public final class FlagSupplier implements Provider2 {
    public static FlagSupplier INSTANCE = new FlagSupplier();
    public final Provider2<fl2> supplier;

    public FlagSupplier(Provider2<fl2> provider) {
        this.supplier = ProviderUtil.a(provider);
    }

    public static boolean isEnabled() {
        return ((fl2) INSTANCE.zza()).zza();
    }

    @Override
    public final Object zza() {
        return this.supplier.zza();
    }

    public FlagSupplier() {
        this(ProviderUtil.a(new el2()));
    }
}
