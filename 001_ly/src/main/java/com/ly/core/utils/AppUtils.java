/*
 * Static helpers for process and screen state. init must run before isMainProcess, which reads the
 * package name from the stored context.
 */
package com.ly.core.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Process and screen facts of the app.
 */
public class AppUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getCurrentProcessName() {
        // Application.getProcessName exists only from API level 28.
        return Application.getProcessName();
    }

    public static boolean isMainProcess() {
        return sContext.getPackageName().equals(getCurrentProcessName());
    }

    public static boolean isScreenPortrait(Context context) {
        // Any orientation that is not landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
