/*
 * Exposes one static boolean flag, built at class load by a factory scoped to the measurement
 * package with true passed as its second argument. isAvailable always returns true.
 */
package unnamed;

public final class StringReaderFlag implements FlagSource {
    public static final Flag<Boolean> stringReaderFlag;

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isStringReaderEnabled() {
        return stringReaderFlag.get().booleanValue();
    }

    static {
        FlagFactory flagFactory = new FlagFactory(FlagConfigs.forPackage("com.google.android.gms.measurement"));
        stringReaderFlag = flagFactory.createFlag("measurement.client.string_reader", true);
    }
}
