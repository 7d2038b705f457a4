/*
 * Keeps the signed-in user's account record, auth token and language tag in preferences through
 * SharePreferenceUtility, under three fixed keys. The account and token are stored as JSON
 * objects, and the language tag as a plain string. The language tag is derived from the device
 * locale and saved the first time it is read. loadLocale and isMe build on these loaders.
 */
package com.garvedex.sdk.utils;

import android.content.Context;

import com.garvedex.sdk.models.AuthenticationDTO;
import com.garvedex.sdk.models.MyAccountDTO;

import java.util.Locale;

public class UserAccess {
    private static final String KEY_ACCOUNT_INFO = "KEY_ACCOUNT_INFO";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_USER_LANGUAGE_TAG = "KEY_USER_LANGUAGE_TAG";

    public static void saveAccountInfo(Context context, MyAccountDTO accountInfo) {
        SharePreferenceUtility.putObject(context, KEY_ACCOUNT_INFO, accountInfo);
    }

    public static MyAccountDTO loadAccountInfo(Context context) {
        return SharePreferenceUtility.getObject(context, KEY_ACCOUNT_INFO, MyAccountDTO.class);
    }

    public static void saveUserToken(Context context, AuthenticationDTO userToken) {
        SharePreferenceUtility.putObject(context, KEY_TOKEN, userToken);
    }

    public static AuthenticationDTO loadUserToken(Context context) {
        AuthenticationDTO userAuth = SharePreferenceUtility.getObject(context, KEY_TOKEN, AuthenticationDTO.class);
        // A stored token object whose token string is empty counts as signed out and also yields
        // null.
        return userAuth != null && !userAuth.token.isEmpty() ? userAuth : null;
    }

    public static void saveLanguageTag(Context context, String languageTag) {
        SharePreferenceUtility.putStringSharedPreferences(context, KEY_USER_LANGUAGE_TAG, languageTag);
    }

    public static String loadLanguageTag(Context context) {
        String languageTag = SharePreferenceUtility.getStringSharedPreferences(context, KEY_USER_LANGUAGE_TAG);
        if (languageTag.isEmpty()) {
            // Only the device language is compared, not its country, and the first match wins: a
            // pt-PT device matches "pt-br", and en-GB gives "en".
            Locale locale = context.getResources().getConfiguration().locale;

            String[] SUPPORTED_LANGUAGE_TAGS = {"en", "es", "pt-br"};

            languageTag = null;
            for (String supportedTag : SUPPORTED_LANGUAGE_TAGS) {
                Locale supportedLocale = LocaleUtils.fromLanguageTag(supportedTag);
                if (locale.getLanguage().equals(supportedLocale.getLanguage())) {
                    languageTag = supportedTag;
                    break;
                }
            }

            if (languageTag == null) {
                languageTag = "en"; // Fallback to English Language Tag if no supported language found
            }

            // Saving the tag means later calls return the stored value and no longer follow device
            // locale changes, until saveLanguageTag or SharePreferenceUtility.clear is called.
            saveLanguageTag(context, languageTag);
        }

        return languageTag;
    }

    public static Locale loadLocale(Context context) {
        // For example, a stored "pt-br" gives Locale("pt", "BR").
        return LocaleUtils.fromLanguageTag(loadLanguageTag(context));
    }

    public static boolean isMe(Context context, String username) {
        // "me" is accepted as the current user without reading preferences. Any other name is
        // compared with the stored account's username, so an account must have been saved first,
        // since loadAccountInfo returns null when none is stored.
        return username.equals("me") || loadAccountInfo(context).username.equals(username);
    }
}
