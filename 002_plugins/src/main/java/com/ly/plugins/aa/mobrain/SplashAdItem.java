/*
 * Loads a banner-type view ad sized to the full screen and shows it as the Activity's whole
 * content, standing in for a splash screen. load waits for the SDK configuration if needed, load2
 * sets up the listener and loads the ad, and the loaded view is kept for show. The close button is
 * enabled, and a close from the SDK destroys the item and reports onClosed. Every failure path
 * calls destroy before it reports to the base item.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerView;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseSplashAdItem;

/**
 * Splash ad: a view ad the size of the screen, shown as the splash activity's content; its close
 * button ends the splash.
 */
public class SplashAdItem extends BaseSplashAdItem {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * The SDK view object that owns the ad. It is released in destroy.
     */
    private TTBannerView mTTBannerView;
    /**
     * The view taken from the SDK after a successful load. show needs it to be non-null.
     */
    private View mAdView;
    /**
     * Only set while waiting for the SDK configuration, so destroy can unregister it.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public SplashAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Context context) {
        if (TTMediationAdSdk.configLoadSuccess()) {
            load2(context);
        } else {
            mSettingConfigCallback = new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    load2(context);
                }
            };
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void load2(Context context) {
        final SplashAdItem adItem = this;
        mTTBannerView = new TTBannerView(context, getAdPlacementId());
        // The close button is enabled so the user can end the splash. That close arrives as
        // onAdClosed.
        mTTBannerView.setAllowShowCloseBtn(true);
        mTTBannerView.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                Log.d(TAG, "SplashAd onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "SplashAd onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "SplashAd onAdClosed");
                // destroy runs before onClosed, so the SDK view is already released when the
                // framework moves on.
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "SplashAd onAdClicked");
                adItem.onClicked();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "SplashAd onAdShow");
                adItem.onShowSuccess();
            }

            @Override
            public void onAdShowFail(AdError error) {
                Log.d(TAG, "SplashAd onAdShowFail: code = " + error.code + ", message = " + error.message);
                // A show failure is reported under code 3003, and the SDK's code and message are
                // kept.
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3003);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onShowFailed(adError);
            }
        });

        // The screen size in pixels is converted to dp for the slot. For example, a 1080 x 1920 px
        // screen at a density of 3 asks for 360 x 640 dp.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
            .setImageAdSize(PluginUtil.px2dp(dm.widthPixels), PluginUtil.px2dp(dm.heightPixels))//dp
            .build();

        mTTBannerView.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                Log.d(TAG, "SplashAd onLoadFail: code = " + error.code + ", message = " + error.message);
                // A load failure is reported under code 3001 after the item is destroyed, so a new
                // load must start from load.
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "SplashAd onLoadSuccess");
                // The view is captured before onLoadSuccess, so a show that the success triggers
                // can already use it.
                mAdView = mTTBannerView.getBannerView();
                adItem.onLoadSuccess();
            }
        });
    }

    @Override
    public void show(Context context) {
        // The context must be an Activity, whose whole content is replaced by the ad view.
        if (mAdView != null) {
            ((Activity) context).setContentView(mAdView);
        } else {
            // Without a loaded view the item is destroyed before the failure is reported, so it
            // needs a new load.
            destroy();
            onShowFailed(new com.ly.child.ads.AdError(3003, "请先加载"));
        }
    }

    @Override
    public void destroy() {
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback settingConfigCallback = mSettingConfigCallback;
            mSettingConfigCallback = null;
            TTMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        // The SDK view is cleared and then destroyed, so a second destroy from a close or failure
        // callback does nothing.
        if (mTTBannerView != null) {
            TTBannerView ttBannerView = mTTBannerView;
            mTTBannerView = null;
            ttBannerView.destroy();
        }
    }
}
