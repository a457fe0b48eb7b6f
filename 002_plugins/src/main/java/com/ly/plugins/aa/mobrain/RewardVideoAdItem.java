/*
 * Runs one rewarded ad through the mediation SDK's full-screen video API: load waits for the SDK
 * configuration if it is needed, load2 fetches the ad, show plays it, and destroy releases
 * everything. SDK callbacks are turned into the base item's events: load success or failure, show
 * success or failure, click, reward and close. Every failure path and the close path call destroy
 * first, which sets the ad field to null, so a later show reports "no ad" until the item is loaded
 * again. getPreEcpm reads the price that the loaded ad reports.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseVideoAdItem;
import com.ly.utils.AppInfoUtil;

/**
 * Reward video: the full-screen video ad, rewarded once the video has played to its end.
 */
public class RewardVideoAdItem extends BaseVideoAdItem {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * Holds the SDK ad from load2 until destroy. A null value here means there is nothing to show.
     */
    private TTFullVideoAd mRewardVideoAd;
    /**
     * Set only while waiting for the SDK configuration, so destroy can unregister it.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public RewardVideoAdItem(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(Context context) {
        // When the configuration is missing, the load is deferred until the SDK calls configLoad.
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
        final RewardVideoAdItem adItem = this;
        // The context must be an Activity, because the SDK ad is built on one. Any other Context
        // fails this cast.
        mRewardVideoAd = new TTFullVideoAd((Activity) context, getAdPlacementId());
        AdSlot adSlot = new AdSlot.Builder()
            .setTTVideoOption(VideoOptionUtil.getTTVideoOption())
            .setUserID(AppInfoUtil.getUserId())
            .setOrientation(PluginUtil.isScreenLandScape(context) ? 2 : 1)
            .build();

        mRewardVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError error) {
                Log.d(TAG, "RewardVideoAd onLoadFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                // destroy runs before the failure is reported, so the item is already empty when
                // the framework reacts to the failure.
                adItem.destroy();
                adItem.onLoadFail(adError);
            }

            @Override
            public void onFullVideoAdLoad() {
                Log.d(TAG, "RewardVideoAd onLoadSuccess");
                // Success is reported as soon as the ad loads. onFullVideoCached below only logs,
                // so readiness is checked again in show.
                adItem.onLoadSuccess();
            }

            @Override
            public void onFullVideoCached() {
                Log.d(TAG, "RewardVideoAd onVideoCached");
            }
        });
    }

    @Override
    public void show(Context context) {
        // A missing ad and an ad that is not ready are both reported as show failures with code
        // 3003. The item is then destroyed, and it must be loaded again before it can be shown.
        if (mRewardVideoAd == null || !mRewardVideoAd.isReady()) {
            onShowFailed(new com.ly.child.ads.AdError(3003, "no ad"));
            destroy();
            return;
        }

        final RewardVideoAdItem adItem = this;
        // showFullAd also needs an Activity. The listener passed here carries every playback event
        // back to this item.
        mRewardVideoAd.showFullAd((Activity) context, new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                Log.d(TAG, "RewardVideoAd onShowSuccess");
                adItem.onShowSuccess();
            }

            @Override
            public void onFullVideoAdShowFail(AdError error) {
                Log.d(TAG, "RewardVideoAd onAdShowFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3003);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                // An SDK show failure is mapped to framework code 3003, with the SDK code and
                // message attached.
                adItem.destroy();
                adItem.onShowFailed(adError);
            }

            @Override
            public void onFullVideoAdClick() {
                Log.d(TAG, "RewardVideoAd onClicked");
                adItem.onClicked();
            }

            @Override
            public void onFullVideoAdClosed() {
                Log.d(TAG, "RewardVideoAd onClosed");
                // Closing destroys the SDK ad before onClosed, so the same item cannot be shown
                // twice.
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "RewardVideoAd onVideoComplete");
                // Played to the end: the reward is given, before the close.
                adItem.onReward();
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "RewardVideoAd onVideoError");
                // A playback error ends the show the same way a show failure does, with code 3003
                // and no SDK details.
                adItem.destroy();
                adItem.onShowFailed(new com.ly.child.ads.AdError(3003));
            }

            @Override
            public void onSkippedVideo() {
                // A skipped video only logs, so no reward is given for it.
                Log.d(TAG, "RewardVideoAd onSkippedVideo");
            }
        });
    }

    @Override
    public void destroy() {
        // Each field is copied and set to null before it is released. A nested or repeated destroy
        // therefore finds null and releases nothing twice.
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback settingConfigCallback = mSettingConfigCallback;
            mSettingConfigCallback = null;
            TTMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        if (mRewardVideoAd != null) {
            TTFullVideoAd rewardVideoAd = mRewardVideoAd;
            mRewardVideoAd = null;
            rewardVideoAd.destroy();
        }
    }

    @Override
    public int getPreEcpm() {
        // The value is read from the current ad. After destroy or before any load, preEcpm is
        // null.
        String preEcpm = mRewardVideoAd == null ? null : mRewardVideoAd.getPreEcpm();
        int ecpm = 0;
        try {
            // A null or unparseable value throws inside the try and leaves the result at 0. A
            // value such as "12.7" is truncated to 12.
            ecpm = (int) Double.parseDouble(preEcpm);
        } catch (Throwable e) {}
        return ecpm;
    }
}
