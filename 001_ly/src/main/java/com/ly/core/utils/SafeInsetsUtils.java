/*
 * Reads the cutout's safe insets from the decor view's root window insets and falls back to an
 * all-zero Rect.
 */
package com.ly.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout's safe insets; none before Android 9 or without a cutout.
 */
public class SafeInsetsUtils {
    public static Rect getSafeInsets(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            // getRootWindowInsets returns null until the decor view is attached, so a call made
            // before then also gives zeros.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                        cutout.getSafeInsetBottom());
            }
        }
        return new Rect(0, 0, 0, 0);
    }
}
