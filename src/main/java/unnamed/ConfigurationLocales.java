package unnamed;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class ConfigurationLocales {

    public static LocaleListHolder getLocales(Configuration configuration) {
        // Configuration.getLocales exists from API 24. Earlier versions expose only the single
        // configuration.locale.
        if (Build.VERSION.SDK_INT >= 24) {
            return LocaleListHolder.wrap(configuration.getLocales());
        } else {
            return LocaleListHolder.create(new Locale[]{configuration.locale});
        }
    }

}
