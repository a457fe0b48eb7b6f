/*
 * Declares the ad operations a game calls, each keyed by ad position name. They cover readiness
 * checks, opening and closing ads with an OpenAdCallback for the result and the close, express ads
 * loaded at a size and opened into a container, a position's configuration, and native ads that
 * can be preloaded, counted and fetched.
 */
package com.ly.core.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.core.bridge.callback.OpenAdCallback;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.bridge.obj.IExpressAd;
import com.ly.core.bridge.obj.INativeAd;

/**
 * The ad API a game calls, by ad position name.
 */
public interface IAdsApi {
    boolean isAdReady(String adPositionName);

    void openAd(Context context, String adPositionName, OpenAdCallback openAdCallback);

    void closeAd(String adPositionName);

    void closeAllBannerAd();

    void loadExpressAd(String adPositionName, int width, int height);

    void openExpressAd(Context context, String adPositionName, int width, int height, ViewGroup container,
            OpenAdCallback openAdCallback);

    IContentAdParam getContentAdParam(String adPositionName);

    void setAutoLoadNativeAd(Context context, String adPositionName, int retainCount);

    void preloadNativeAd(Context context, String adPositionName, int count);

    int getNativeAdCount(String adPositionName);

    INativeAd fetchUseNativeAd(String adPositionName);

    IExpressAd fetchUseExpressAd(String adPositionName);
}
