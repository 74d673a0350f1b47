package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * A {@link SharedPreferenceBase} that represents a boolean flag.
 */
public final class BooleanFlag extends SharedPreferenceBase {

    public BooleanFlag(FlagSource contentProviderClient, String flagName, Boolean defaultValue) {
        super(contentProviderClient, flagName, defaultValue, null);
    }

    /**
     * Reads the value of the flag from SharedPreferences.
     */
    @Override
    public final Object readFromPreferences(SharedPreferences sharedPreferences) {
        return readBooleanFromPreferences(sharedPreferences);
    }

    /**
     * Parses a raw string value as a boolean.
     * Returns null if it matches neither the true nor the false pattern.
     */
    @Override
    public final Object parseBoolean(String parsableValue) {
        // The true pattern is checked first, so a value matching both patterns counts as true. A
        // null value throws, because matcher needs non-null input.
        if (FlagPatterns.BOOLEAN_TRUE.matcher(parsableValue).matches()) {
            return true;
        } else if (FlagPatterns.BOOLEAN_FALSE.matcher(parsableValue).matches()) {
            return false;
        } else {
            // 28 is the fixed text length: "Invalid boolean value for " (26) plus ": " (2), so the
            // builder never resizes.
            Log.e("PhenotypeFlag", new StringBuilder(28 + String.valueOf(key).length() + String.valueOf(parsableValue).length())
                    .append("Invalid boolean value for ").append(key)
                    .append(": ").append(parsableValue).toString());
            return null;
        }
    }

    public final Boolean readBooleanFromPreferences(SharedPreferences preferences) {
        try {
            // A missing key reads as false, not null. Null comes only from a stored value of
            // another type, which makes getBoolean throw ClassCastException.
            return preferences.getBoolean(key, false);
        } catch (ClassCastException e) {
            String valueOf = String.valueOf(key);
            Log.e("PhenotypeFlag", valueOf.length() != 0 ? "Invalid boolean value in SharedPreferences for ".concat(valueOf) : new String("Invalid boolean value in SharedPreferences for "), e);
            return null;
        }
    }
}
