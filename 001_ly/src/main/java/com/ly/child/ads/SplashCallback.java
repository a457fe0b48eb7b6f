package com.ly.child.ads;

/**
 * Called at most once per loadSplash by BaseSplashAdItem.
 */
public interface SplashCallback {
    /**
     * The splash is over; bShow tells whether an ad was shown.
     */
    void onSplashFinish(boolean bShow);
}
