/*
 * Loads and shows a banner ad through the mediation SDK's banner view. load waits for the SDK's
 * settings config if it is not yet loaded, and then load2 builds the view, wires the show listener
 * and requests an ad sized from the screen. A successful load stores the banner view in mAdView,
 * which show then places on the activity. Each failure path and a user close go through destroy,
 * which drops the config callback and the view before the caller is told.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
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
import com.ly.child.ads.BaseBannerAdItem;

public class BannerAdItem extends BaseBannerAdItem {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * Set in load2 and nulled by destroy, and getPreEcpm reads it.
     */
    private TTBannerView mTTBannerView;
    /**
     * Non-null only after a load that returned a banner view, and show uses it as its ready check.
     */
    private View mAdView;
    /**
     * Kept so destroy can unregister it if the item is torn down before the config arrives.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public BannerAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Context context) {
        // When the config is already loaded, the ad loads at once. Otherwise the load waits for
        // the SDK config callback, which reuses the same context.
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
        final BannerAdItem adItem = this;
        float scale = 0.15f;
        // In portrait the banner spans the screen width in pixels, and otherwise it is fixed at
        // 300 dp converted to pixels. Height is 15 percent of the width, so a 1080 px width gives
        // 162 px, and both values are turned back into dp for the ad slot.
        float width = PluginUtil.isScreenPortrait(context) ? PluginUtil.getScreenWidth() : PluginUtil.dp2px(300.0F);
        float height = width * scale;

        mTTBannerView = new TTBannerView(context, getAdPlacementId());
        //设置刷新间隔，按秒为单位，30s～120s
        //用戶如果需要使用广告自刷新功能请设置，并且最好接入广告监听。
        //如果不进行设置，则不开启自刷新,合理的自刷新有利于商业化变现
        mTTBannerView.setRefreshTime(0);
        mTTBannerView.setAllowShowCloseBtn(true);
        mTTBannerView.setTTAdBannerListener(new TTAdBannerListener() {
            @Override
            public void onAdOpened() {
                Log.d(TAG, "BannerAd onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "BannerAd onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "BannerAd onAdClosed");
                // The view is torn down before the close is reported to the caller.
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "BannerAd onAdClicked");
                adItem.onClicked();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "BannerAd onAdShow");
                adItem.onShowSuccess();
            }

            @Override
            public void onAdShowFail(AdError error) {
                Log.d(TAG, "BannerAd onAdShowFail: code = " + error.code + ", message = " + error.message);
                // Show failures in these items use 3003, with the SDK's own code and message
                // attached.
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3003);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onShowFailed(adError);
            }
        });

        AdSlot adSlot = new AdSlot.Builder()
            .setBannerSize(6)//dp
            .setImageAdSize(PluginUtil.px2dp(width), PluginUtil.px2dp(height))//dp
            .build();

        mTTBannerView.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                Log.d(TAG, "BannerAd onLoadFail: code = " + error.code + ", message = " + error.message);
                // Load failures use 3001, and the view is freed before the failure is reported.
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onLoadFail(adError);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "BannerAd onLoadSuccess");
                // The load callback alone is not enough, because without a banner view there is
                // nothing to show, so that case is reported as a load failure.
                View bannerView = mTTBannerView.getBannerView();
                if(bannerView != null) {
                    mAdView = bannerView;
                    adItem.onLoadSuccess();
                } else {
                    com.ly.child.ads.AdError error = new com.ly.child.ads.AdError(3001, "加载成功，但BannerView不存在");
                    adItem.destroy();
                    adItem.onLoadFail(error);
                }
            }
        });
    }

    @Override
    public void show(Context context) {
        // The context must be an Activity, since it is cast to one to place the view.
        if(mAdView != null) {
            showBannerAdView((Activity) context, mAdView);
            onShowSuccess();
        } else {
            destroy();
            onShowFailed(new com.ly.child.ads.AdError(3003, "请先加载"));
        }
    }

    @Override
    public void destroy() {
        // Each field is cleared before its SDK call, so a nested or repeated destroy, such as one
        // reached from a listener, finds null and does nothing.
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback settingConfigCallback = mSettingConfigCallback;
            mSettingConfigCallback = null;
            TTMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        if (mTTBannerView != null) {
            TTBannerView ttBannerView = mTTBannerView;
            mTTBannerView = null;
            mAdView = null;
            removeBannerAdView();
            ttBannerView.destroy();
        }
    }

    @Override
    public int getPreEcpm() {
        // The SDK returns the price as text. It is parsed as a double and truncated, so "12.7"
        // gives 12, and any parse failure, including a null string, leaves 0.
        String preEcpm = mTTBannerView.getPreEcpm();
        int ecpm = 0;
        try {
            ecpm = (int) Double.parseDouble(preEcpm);
        } catch (Throwable e) {}
        return ecpm;
    }
}
