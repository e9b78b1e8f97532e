/*
 * Reads and writes booleans and strings in a single private SharedPreferences file for the whole
 * SDK. Each call looks the file up again through the given Context, so any Context of the app sees
 * the same values.
 */
package com.velvonex.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences，一个文件
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "union_sdk_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // An unset key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() commits in memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An unset key reads as the empty string, never null.
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
