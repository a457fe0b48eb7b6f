/*
 * Static wrapper over one private SharedPreferences file. init must run first, since every getter
 * and setter uses the stored instance. The setters use apply, so a value is visible in memory at
 * once and written to disk later.
 */
package com.ly.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps across runs.
 */
public class LocalStorageUtil {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("ly_local_storage", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }
}
