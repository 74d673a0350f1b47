/*
 * Returns a configuration's locales: the full list from API 24 on, otherwise a one-element list
 * built from the single legacy locale field.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;
import androidx.core.os.LocaleListCompat;

public final class ConfigurationLocales {

    public static LocaleListCompat getLocales(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleListCompat.wrap(configuration.getLocales());
        } else {
            return LocaleListCompat.create(new Locale[]{configuration.locale});
        }
    }

}
