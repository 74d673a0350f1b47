package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Small helpers of the doorbell-service requests.
 */
public class AppUtils {

    /**
     * The language the doorbell service answers in: the app's locale language, "en" without a
     * context.
     */
    public static String getLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        String language = locale.getLanguage();
        return language == null || language.isEmpty() ? "en" : language;
    }

    /**
     * True for a non-empty string of decimal digits only.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
