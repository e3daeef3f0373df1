package com.zalrevio.mobileplatform.mine;

import java.util.Locale;

/**
 * The language the app runs in.
 */
public class MultiLangUtil {

    /** The current language as language_COUNTRY, e.g. "zh_CN" or "en_US" ("en" without a country). */
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
