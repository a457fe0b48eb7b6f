/*
 * Native entry points into the core's ad API, keyed by ad position name, with a callback type of
 * their own for open results and closes. openAd takes no callback while openAd2 does.
 * openExpressAd places the ad at left and top with the given size.
 */
package com.ly.core.nativeapi;

import java.util.Map;

/**
 * The native core's ad API, by ad position name.
 */
public class AdsApi {

    public interface OpenAdCallback {
        void onOpenAdResult(boolean isSuccess);

        void onAdClosed(boolean isReward);
    }

    public static native boolean isAdReady(String adPositionName);

    public static native void openAd(String adPositionName);

    public static native void openAd2(String adPositionName, OpenAdCallback openAdCallback);

    public static native void closeAd(String adPositionName);

    public static native void closeAllBannerAd();

    public static native void loadExpressAd(String adPositionName, int width, int height);

    public static native void openExpressAd(String adPositionName, int width, int height, int left, int top,
            OpenAdCallback openAdCallback);

    public static native Map<String, String> getContentAdParam(String adPositionName);
}
