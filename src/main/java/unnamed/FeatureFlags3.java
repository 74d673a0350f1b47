/*
 * Keeps a shared provider of FlagSource, built by default around a StringReaderFlag, and answers
 * two static flag checks by fetching the FlagSource through zza on each call.
 */
package unnamed;

public final class FeatureFlags3 implements sc2 {
   public static FeatureFlags3 instance = new FeatureFlags3();
   public final sc2<FlagSource> provider;

   public FeatureFlags3() {
      this(ProviderUtil.of(new StringReaderFlag()));
   }

   public FeatureFlags3(sc2<FlagSource> source) {
      this.provider = ProviderUtil.wrap(source);
   }

   /**
    * Goes through the mutable static instance, so replacing it changes both checks.
    */
   public static boolean isEnabled() {
      return ((FlagSource)instance.zza()).isEnabled();
   }

   public static boolean isFallbackEnabled() {
      return ((FlagSource)instance.zza()).isFallbackEnabled();
   }

   @Override
   public final Object zza() {
      return (FlagSource)this.provider.zza();
   }
}
