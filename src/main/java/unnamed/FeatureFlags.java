/*
 * Gives static access to a shared Flags object: INSTANCE's get returns the Flags from its
 * provider, which each constructor passes through ProviderUtil.memoize, and each static check
 * casts that result and reads one flag.
 */
package unnamed;

public final class FeatureFlags implements Provider {
  public static FeatureFlags INSTANCE = new FeatureFlags();

  public final Provider<Flags> flagsProvider;

  public FeatureFlags() {
    this(ProviderUtil.memoize(new FlagsImpl()));
  }

  public FeatureFlags(Provider<Flags> flagsProvider) {
    this.flagsProvider = ProviderUtil.memoize(flagsProvider);
  }

  @Override
  public final Object get() {
    return flagsProvider.get();
  }

  public static boolean isFirstEnabled() {
    return ((Flags) INSTANCE.get()).isFirstEnabled();
  }

  public static boolean isSecondEnabled() {
    return ((Flags) INSTANCE.get()).isSecondEnabled();
  }
}
