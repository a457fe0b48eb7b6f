/*
 * Splash ad base that chains a successful load straight into showing, and funnels load failure,
 * show failure and close into finishSplash.
 */
package com.ly.child.ads;

import android.app.Activity;

/**
 * A splash ad in the splash activity: shown as soon as it has loaded; the splash callback hears
 * once that it is over (failed or closed).
 */
public abstract class BaseSplashAdItem extends AdItem {

    private Activity mActivity;
    private SplashCallback mSplashCallback;
    /**
     * Set only by onShowSuccess, so onSplashFinish reports true only if the ad actually appeared.
     */
    private boolean mIsShow = false;

    public BaseSplashAdItem(AdParam adParam) {
        super(adParam);
    }

    public void loadSplash(Activity activity, SplashCallback splashCallback) {
        mActivity = activity;
        mSplashCallback = splashCallback;
        loadAd(activity);
    }

    @Override
    public void onLoadSuccess() {
        super.onLoadSuccess();
        // Shows only if super left the item in its load-success state.
        if (isLoadSuccess()) {
            showAd(mActivity);
        }
    }

    @Override
    public void onLoadFail(AdError adError) {
        super.onLoadFail(adError);
        finishSplash();
    }

    @Override
    public void onShowSuccess() {
        super.onShowSuccess();
        mIsShow = true;
    }

    @Override
    public void onShowFailed(AdError adError) {
        super.onShowFailed(adError);
        finishSplash();
    }

    @Override
    public void onClosed() {
        super.onClosed();
        finishSplash();
    }

    /**
     * The callback is cleared before it is called, so a close that follows a show failure, or any
     * repeat, reaches it only once.
     */
    private void finishSplash() {
        if (mSplashCallback != null) {
            SplashCallback splashCallback = mSplashCallback;
            mSplashCallback = null;
            splashCallback.onSplashFinish(mIsShow);
        }
    }
}
