package com.ly.core;

import com.ly.core.ui.SplashAdActivity;

/**
 * The SDK's own activities.
 */
public class AM {
    /**
     * Returns the class, not an instance; callers start it themselves.
     */
    public static Class<?> getSplashAdActivityClass() {
        return SplashAdActivity.class;
    }
}
