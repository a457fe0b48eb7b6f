/*
 * Loads and shows a standard interstitial ad through the mediation SDK. load runs load2 at once
 * when the SDK config is loaded, and otherwise it registers a config callback that runs load2
 * later. load2 requests the ad and reports success or a 3001 failure. show checks readiness,
 * attaches the listener that forwards show, click and close events to the base item, and then
 * displays the ad. Failures and closes go through destroy, which unregisters any pending config
 * callback and releases the ad.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;

public class InterstitialAdItem extends BaseInterstitialAdItem {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * Created by load2 and nulled by destroy.
     */
    private TTInterstitialAd mInterstitialAd;
    /**
     * Pending config callback, kept so destroy can unregister it.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public InterstitialAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Context context) {
        // Deferred loads reuse the context passed here, which load2 casts to Activity.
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
        final InterstitialAdItem adItem = this;
        mInterstitialAd = new TTInterstitialAd((Activity) context, getAdPlacementId());
        AdSlot adSlot = new AdSlot.Builder()
            .setImageAdSize(640, 320) //根据广告平台选择的尺寸，传入同比例尺寸
            .build();

        mInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError error) {
                Log.d(TAG, "Interstitial onLoadFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                // The failed ad is released before the caller is told.
                adItem.destroy();
                adItem.onLoadFail(adError);
            }

            @Override
            public void onInterstitialLoad() {
                Log.d(TAG, "Interstitial onLoadSuccess");
                adItem.onLoadSuccess();
            }
        });
    }

    @Override
    public void show(Context context) {
        // A show with no ad, or one that is not ready, fails with 3003 and releases the item.
        if(mInterstitialAd == null || !mInterstitialAd.isReady()) {
            onShowFailed(new com.ly.child.ads.AdError(3003, "no ad"));
            destroy();
            return;
        }

        final InterstitialAdItem adItem = this;
        // The listener is attached before showAd so that the show callbacks reach this item.
        mInterstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                Log.d(TAG, "Interstitial onShowSuccess");
                adItem.onShowSuccess();
            }

            @Override
            public void onInterstitialShowFail(AdError error) {
                Log.d(TAG, "Interstitial onAdShowFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3003);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onShowFailed(adError);
            }

            @Override
            public void onInterstitialAdClick() {
                Log.d(TAG, "Interstitial onClicked");
                adItem.onClicked();
            }

            @Override
            public void onInterstitialClosed() {
                Log.d(TAG, "Interstitial onClosed");
                // A close releases the ad, so the item cannot be shown again without a new load.
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "Interstitial onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "Interstitial onAdLeftApplication");
            }
        });
        mInterstitialAd.showAd((Activity) context);
    }

    @Override
    public void destroy() {
        // Fields are cleared before their SDK calls, so a repeated destroy finds nothing to do.
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback settingConfigCallback = mSettingConfigCallback;
            mSettingConfigCallback = null;
            TTMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        if (mInterstitialAd != null) {
            TTInterstitialAd ad = mInterstitialAd;
            mInterstitialAd = null;
            ad.destroy();
        }
    }

    @Override
    public int getPreEcpm() {
        // The price string is parsed as a double and truncated, so "8.9" gives 8, and a null or
        // non-numeric value leaves 0.
        String preEcpm = mInterstitialAd.getPreEcpm();
        int ecpm = 0;
        try {
            ecpm = (int) Double.parseDouble(preEcpm);
        } catch (Throwable e) {}
        return ecpm;
    }
}
