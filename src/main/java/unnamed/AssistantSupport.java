/*
 * Both checks compare only the language part of the default locale, so pt-BR counts as "pt" and
 * the region is ignored; Korean, Chinese and Dutch are in the Google list only.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Whether the voice assistants can drive the devices in the phone's language.
 */
public class AssistantSupport {

    public static final List<String> GOOGLE_LANGUAGES = Arrays.asList("en", "de", "fr", "it", "es", "ja", "ko", "zh", "nl", "pt");
    public static final List<String> ALEXA_LANGUAGES = Arrays.asList("en", "de", "fr", "it", "es", "ja", "pt");

    public static boolean isGoogleSupported() {
        return GOOGLE_LANGUAGES.contains(Locale.getDefault().getLanguage());
    }

    public static boolean isAlexaSupported() {
        return ALEXA_LANGUAGES.contains(Locale.getDefault().getLanguage());
    }
}
