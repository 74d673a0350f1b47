/*
 * Supplies the app's FeatureFlags through a wrapped provider that defaults to DefaultFeatureFlags;
 * the static instance lets callers query isEnabled without holding a supplier.
 */
package unnamed;

public final class FeatureFlagSupplier implements Provider2 {

    public final Provider2<FeatureFlags> supplier;

    public FeatureFlagSupplier(Provider2<FeatureFlags> provider2) {
        this.supplier = ProviderUtil.wrap(provider2);
    }

    public FeatureFlagSupplier() {
        this(ProviderUtil.wrap(new DefaultFeatureFlags()));
    }

    @Override
    public final Object get() {
        // The cast to FeatureFlags makes a provider that yields another type fail here.
        return (FeatureFlags) this.supplier.get();
    }

    public static FeatureFlagSupplier instance = new FeatureFlagSupplier(ProviderUtil.wrap(new DefaultFeatureFlags()));

    public static boolean isEnabled(){
        return ((FeatureFlags) instance.get()).isEnabled();
    }

}
