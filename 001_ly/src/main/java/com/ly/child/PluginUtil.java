/*
 * Static helpers a plugin calls for screen width, orientation and dp/px conversion; landscape is
 * simply not portrait.
 */
package com.ly.child;

import android.content.Context;
import android.content.res.Resources;

import com.ly.core.utils.AppUtils;

/**
 * Screen helpers for plugins; sizes come from the system display metrics.
 */
public class PluginUtil {

    public interface UserAgreementListener {
        void onResult(Context context, boolean bAgree);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isScreenPortrait(Context context) {
        return AppUtils.isScreenPortrait(context);
    }

    public static boolean isScreenLandScape(Context context) {
        return !isScreenPortrait(context);
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Rounds the same way: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
     */
    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
