/*
 * Base of an ad plugin. The three-argument loadAdSource records the source parameters and the
 * listener, marks the source as loading, then calls the plugin's own two-argument load. The plugin
 * reports back through onAdSourceLoadSuccess or onAdSourceLoadFail, which set the status and pass
 * the outcome on to the listener. Every create method returns null here, so a subclass overrides
 * only the ad types it serves.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.BaseVideoAdItem;

/**
 * An ad plugin: loads its ad source (0 not loaded, 1 loading, 2 loaded, 3 failed) and creates the
 * ad items and loaders of the types it serves; a type it does not serve gives null.
 */
public abstract class BaseAdAgent extends BaseAgent {

    /**
     * Each call of the three-argument loadAdSource sets it back to 1; only the two report methods
     * move it past that.
     */
    private int mAdSourceLoadStatus = 0;
    private AdSourceParam mAdSourceParam;
    private AdSourceLoadListener mAdSourceLoadListener;

    public abstract String getAdAgentName();

    public abstract void loadAdSource(Activity activity, AdSourceParam adSourceParam);

    public void loadAdSource(Activity activity, AdSourceParam adSourceParam, AdSourceLoadListener adSourceLoadListener) {
        mAdSourceParam = adSourceParam;
        mAdSourceLoadListener = adSourceLoadListener;
        // Set before the plugin's load runs, so a plugin that reports synchronously still ends at
        // 2 or 3 and is not overwritten back to 1.
        mAdSourceLoadStatus = 1;
        loadAdSource(activity, adSourceParam);
    }

    public void onAdSourceLoadSuccess() {
        mAdSourceLoadStatus = 2;
        // With a null listener, as when the two-argument load was called on its own, only the
        // status changes.
        if (null != mAdSourceLoadListener) mAdSourceLoadListener.onLoadSuccess();
    }

    public void onAdSourceLoadFail(AdError adError) {
        mAdSourceLoadStatus = 3;
        if (null != mAdSourceLoadListener) mAdSourceLoadListener.onLoadFail(adError);
    }

    public int getAdSourceLoadStatus() {
        return mAdSourceLoadStatus;
    }

    public AdSourceParam getAdSourceParam() {
        return mAdSourceParam;
    }

    public BaseSplashAdItem createSplashAd(AdParam adParam) {
        return null;
    }

    public BaseBannerAdItem createBannerAd(AdParam adParam) {
        return null;
    }

    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        return null;
    }

    public BaseVideoAdItem createVideoAd(AdParam adParam) {
        return null;
    }

    public AdLoader createNativeAdLoader(AdParam adParam) {
        return null;
    }

    public AdLoader createTempExpressAdLoader(AdParam adParam) {
        return null;
    }
}
