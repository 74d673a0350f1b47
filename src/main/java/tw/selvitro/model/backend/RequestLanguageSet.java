/*
 * Maps a two-letter language code to the integer the backend uses for language, with English as
 * the fallback. The constructor compares the string with codes obtained from Locale and stores the
 * matching constant, which getLanguage returns.
 */
package tw.selvitro.model.backend;

import java.util.Locale;

public class RequestLanguageSet {
    public static final int LANGUAGE_EN = 0;
    public static final int LANGUAGE_ES = 1;
    public static final int LANGUAGE_DE = 2;
    public static final int LANGUAGE_FR = 3;
    public static final int LANGUAGE_RU = 4;
    public static final int LANGUAGE_TH = 5;
    public static final int LANGUAGE_ZH = 6;
    public static final int LANGUAGE_TR = 7;
    public static final int LANGUAGE_IT = 8;

    public final int language;

    /**
     * Matching is exact and case-sensitive, so "zh" gives 6 and "it" gives 8, while "ZH", "en",
     * "ja" or an empty string all give 0. A null argument throws NullPointerException at the first
     * equals.
     */
    public RequestLanguageSet(String languageInStr){
        // en, de, fr, es, th, ru, zh, tr, it
        if(languageInStr.equals(new Locale("es").getLanguage())){
            this.language = LANGUAGE_ES;
        }
        else if(languageInStr.equals(new Locale("de").getLanguage())){
            this.language = LANGUAGE_DE;
        }
        else if(languageInStr.equals(Locale.FRANCE.getLanguage())){
            this.language = LANGUAGE_FR;
        }
        else if(languageInStr.equals(new Locale("ru").getLanguage())){
            this.language = LANGUAGE_RU;
        }
        else if(languageInStr.equals(new Locale("th").getLanguage())){
            this.language = LANGUAGE_TH;
        }
        else if(languageInStr.equals(Locale.CHINESE.getLanguage())){
            this.language = LANGUAGE_ZH;
        }
        else if(languageInStr.equals(new Locale("tr").getLanguage())){
            this.language = LANGUAGE_TR;
        }
        else if(languageInStr.equals(Locale.ITALY.getLanguage())){
            this.language = LANGUAGE_IT;
        }
        else{
            this.language = LANGUAGE_EN;
        }
    }

    public int getLanguage() {
        return language;
    }
}
