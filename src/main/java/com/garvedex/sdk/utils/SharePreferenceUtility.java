/*
 * Static helpers store and read typed values and Gson JSON in one private preferences file named
 * by PREFS_NAME. Each method reaches the file through getSharedPreferences, which returns null for
 * a null context; writers then do nothing and readers return a fallback. String arrays are joined
 * with "#" on write and split back into lists on read. Objects go through putObject as JSON
 * strings and come back through the getObject variants, where a missing or empty value yields
 * null.
 */
package com.garvedex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garvedex.sdk.models.UnitElementDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Clase utilitaria para el manejo de los SharedPreferences de la Aplicación
 */
public class SharePreferenceUtility {
    // The name of the file
    private static final String PREFS_NAME = "MyPrefsFile";

    //Constante Gson
    private static Gson mGson = new Gson();

    public static void clear(Context context) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            // Removes every key in this file, including the account, token and language entries
            // written by UserAccess.
            editor.clear();
            // commit writes to disk before returning, whereas the put methods use apply, which
            // updates memory at once and writes to disk in the background.
            editor.commit();
        }
    }

    /**
     * Joins the elements with "#": {"a","b","c"} is stored as "a#b#c". Elements must not contain
     * "#", since the reader splits on it; {"x#y"} reads back as two items.
     */
    public static void putStringListSharedPreferences(Context context, String key, String[] value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            String tab = "";
            for (int i = 0; i < value.length; i++) {
                if (i == 0) {
                    tab = value[i];
                } else {
                    tab = tab + "#" + value[i];
                }
            }
            editor.putString(key, tab);
            editor.apply();
        }
    }

    public static void putStringSharedPreferences(Context context, String key, String value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void putIntSharedPreferences(Context context, String key, int value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void putLongSharedPreferences(Context context, String key, long value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putFloatSharedPreferences(Context context, String key, float value) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public static List<CharSequence> getListSharedPreferences(Context context, String key) {
        return getListSharedPreferences(context, key, null);
    }

    public static List<CharSequence> getListSharedPreferences(Context context, String key, String[] defaultValue) {
        List<CharSequence> mList;
        SharedPreferences settings = getSharedPreferences(context);

        if (settings == null) {
            // With no preferences, the default array is wrapped as a fixed-size list backed by it.
            // Otherwise a new modifiable ArrayList is built, so callers cannot always add to the
            // result.
            mList =  Arrays.asList((CharSequence[]) defaultValue);
        } else {
            mList = new ArrayList<>();
            String mTab = settings.getString(key, "");
            // A missing key reads as "", which gives an empty list rather than one empty item.
            // String.split drops trailing empty parts, so "a#" gives [a].
            if (!TextUtils.isEmpty(mTab)) {
                String[] mTabs = mTab.split("#");
                Collections.addAll(mList, mTabs);
            }
        }

        return mList;
    }

    public static String getStringSharedPreferences(Context context, String key) {
        return getStringSharedPreferences(context, key, "");
    }

    public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);

        return settings != null ? settings.getString(key, defaultValue) : defaultValue;
    }

    public static int getIntSharedPreferences(Context context, String key) {
        // A missing key yields -1 unless a default is given.
        return getIntSharedPreferences(context, key, -1);
    }

    public static int getIntSharedPreferences(Context context, String key, int defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);

        if (settings != null) {
            try {
                return settings.getInt(key, defaultValue);
            }catch (Exception e){
                return 0;
            }

        } else {
            return defaultValue;
        }
    }

    public static long getLongSharedPreferences(Context context, String key) {
        return getLongSharedPreferences(context, key, -1);
    }

    public static long getLongSharedPreferences(Context context, String key, long defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);

        // With no context, -1 is returned whatever defaultValue is, unlike the string, int and
        // boolean readers, which return defaultValue.
        return settings == null ? -1 : settings.getLong(key, defaultValue);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key) {
        return getBooleanSharedPreferences(context, key, false);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);

        return settings != null ? settings.getBoolean(key, defaultValue) : defaultValue;
    }

    public static float getFloatSharedPreferences(Context context, String key) {
        return getFloatSharedPreferences(context, key, -1);
    }

    public static float getFloatSharedPreferences(Context context, String key, float defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);

        // As with longs, a null context gives -1 rather than defaultValue.
        return settings == null ? -1 : settings.getFloat(key, defaultValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The null returned for a null context is the signal every
        // caller checks.
        return context != null ? context.getSharedPreferences(PREFS_NAME, 0) : null;
    }

    public static <T> T getObject(Context context, String key, Class<T> pClazz) {
        String strJson = getStringSharedPreferences(context, key);
        // The string reader defaults to "", so a missing key or a null context returns null
        // without calling Gson. Malformed JSON makes Gson throw JsonSyntaxException, which is not
        // caught here.
        return strJson != null && !strJson.equals("") ? mGson.fromJson(strJson, pClazz) : null;
    }

    /**
     * Chosen when a Type, such as one from a TypeToken, is passed instead of a Class. The parsed
     * value is typed as ArrayList<UnitElementDTO> without a check, so the Type must describe that
     * list.
     */
    public static ArrayList<UnitElementDTO> getObject(Context context, String key, Type list) {
        String strJson = getStringSharedPreferences(context, key);
        return strJson != null && !strJson.equals("") ? mGson.<ArrayList<UnitElementDTO>>fromJson(strJson, list) : null;

    }

    /**
     * T is inferred at the call site, while the Type argument decides what Gson builds; if the two
     * disagree, a ClassCastException appears where the result is used.
     */
    public static <T> T getObjectT(Context context, String key, Type list) {
        String strJson = getStringSharedPreferences(context, key);
        return (strJson != null && !strJson.equals("") ? mGson.<T>fromJson(strJson, list) : null);

    }

    public static void putObject(Context pContext, String pKey, Object pObject) {
        // Gson writes a null object as the text "null", which getObject later parses back to null.
        putStringSharedPreferences(pContext, pKey, mGson.toJson(pObject));
    }
}
