/*
 * Converts between short hyphenated language tags such as "pt-br" and Locale objects, and emits
 * the tag in lowercase.
 */
package com.garvedex.sdk.utils;

import java.util.Locale;

public class LocaleUtils {

    public static Locale fromLanguageTag(String tag) {
        tag = tag.toLowerCase();

        String language = tag;
        String country = "";

        // Only the first two hyphen parts are used, so "pt-br" becomes language "pt" and country
        // "br", which the Locale constructor uppercases to "BR".
        if (tag.contains("-")) {
            String[] parties = tag.split("-");
            language = parties[0];
            country = parties[1];
        }

        return new Locale(language, country);
    }

    public static String toLanguageTag(Locale locale) {
        String tag = locale.getLanguage();
        if (!locale.getCountry().isEmpty()) {
            tag += "-" + locale.getCountry();
        }

        return tag.toLowerCase();
    }
}
