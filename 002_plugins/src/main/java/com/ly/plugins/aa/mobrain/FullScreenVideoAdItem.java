/*
 * Loads and shows a full-screen video ad through the mediation SDK, and the agent picks it for
 * interstitial slots flagged fullScreenVideo=1. As in the other items, load waits for the SDK
 * config callback when needed, and load2 starts the request. Besides the SDK's own load callbacks,
 * load2 starts a poll on mHandler that asks the ad every three seconds whether it is ready. The
 * shared mIsCheck flag is turned off by a load callback, by a ready poll or by destroy, and any of
 * those ends the poll. show only goes ahead when the ad reports ready, and failures and closes end
 * in destroy.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.utils.AppInfoUtil;

public class FullScreenVideoAdItem extends BaseInterstitialAdItem {

    public static final String TAG = "MobrainAdsTAG";

    private TTFullVideoAd mFullScreenVideoAd;
    private TTSettingConfigCallback mSettingConfigCallback;
    /**
     * Created with the constructing thread's Looper, so the item must be built on a thread that
     * has one, and poll runnables run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the readiness poll should keep going.
     */
    private boolean mIsCheck = false;

    public FullScreenVideoAdItem(AdParam adParam) {
        super(adParam);
    }

    // Polls every 3 seconds until the ad reports ready, or a load callback or destroy stops it
    public void checkAdReady() {
        if(!mIsCheck) {
            return;
        }
        // Clearing the handler first keeps at most one poll pending, even when checkAdReady is
        // called again.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsCheck) {
                    boolean isReady = false;
                    // If isReady throws, the ad counts as not ready and polling goes on.
                    try {
                        isReady = mFullScreenVideoAd.isReady();
                    } catch (Throwable e) {
                        Log.d(TAG, "FullScreenVideoAd check exception: " + e.toString());
                    }
                    Log.d(TAG, "FullScreenVideoAd check = " + isReady);
                    if(isReady) {
                        // The flag is turned off before reporting, so no later tick reports
                        // success again.
                        mIsCheck = false;
                        onLoadSuccess();
                    } else {
                        checkAdReady();
                    }
                }
            }
        }, 3000);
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
        final FullScreenVideoAdItem adItem = this;
        // The context is cast to Activity, so load must be given one.
        mFullScreenVideoAd = new TTFullVideoAd((Activity) context, getAdPlacementId());
        TTVideoOption videoOption = VideoOptionUtil.getTTVideoOption();
        AdSlot adSlot = new AdSlot.Builder()
            .setTTVideoOption(videoOption)//必传，包括是否静音
            .setUserID(AppInfoUtil.getUserId())//用户id,mediationAdSlot必传
            .setOrientation(PluginUtil.isScreenLandScape(context) ? 2 : 1)//必填，表示期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build();

        mFullScreenVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoLoadFail(AdError error) {
                // Any load callback ends the poll, since the SDK has now answered.
                mIsCheck = false;
                Log.d(TAG, "FullScreenVideoAd onLoadFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3001);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onLoadFail(adError);
            }

            @Override
            public void onFullVideoAdLoad() {
                mIsCheck = false;
                Log.d(TAG, "FullScreenVideoAd onLoadSuccess");
                // Both this callback and the cached one below report load success to the caller.
                adItem.onLoadSuccess();
            }

            @Override
            public void onFullVideoCached() {
                mIsCheck = false;
                Log.d(TAG, "FullScreenVideoAd onRewardVideoCached");
                adItem.onLoadSuccess();
            }

        });

        // The poll starts after the request is sent, and its first check runs three seconds later.
        mIsCheck = true;
        checkAdReady();
    }

    @Override
    public void show(Context context) {
        // A missing or not-ready ad fails the show at once with 3003 and releases the item.
        if (mFullScreenVideoAd == null || !mFullScreenVideoAd.isReady()) {
            onShowFailed(new com.ly.child.ads.AdError(3003, "no ad"));
            destroy();
            return;
        }

        final FullScreenVideoAdItem adItem = this;
        mFullScreenVideoAd.showFullAd((Activity) context, new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                Log.d(TAG, "FullScreenVideoAd onShowSuccess");
                adItem.onShowSuccess();
            }

            @Override
            public void onFullVideoAdShowFail(AdError error) {
                Log.d(TAG, "FullScreenVideoAd onAdShowFail: code = " + error.code + ", message = " + error.message);
                com.ly.child.ads.AdError adError = new com.ly.child.ads.AdError(3003);
                adError.setSdkCode(error.code);
                adError.setSdkMsg(error.message);
                adItem.destroy();
                adItem.onShowFailed(adError);
            }

            @Override
            public void onFullVideoAdClick() {
                Log.d(TAG, "FullScreenVideoAd onClicked");
                adItem.onClicked();
            }

            @Override
            public void onFullVideoAdClosed() {
                Log.d(TAG, "FullScreenVideoAd onClosed");
                adItem.destroy();
                adItem.onClosed();
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "FullScreenVideoAd onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "FullScreenVideoAd onVideoError");
                // A playback error is reported as a show failure with code 3003 and no SDK detail.
                adItem.destroy();
                adItem.onShowFailed(new com.ly.child.ads.AdError(3003));
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "FullScreenVideoAd onSkippedVideo");
            }
        });
    }

    @Override
    public void destroy() {
        // Stops the readiness poll along with the ad.
        mIsCheck = false;
        // Fields are nulled before their SDK calls, so a second destroy finds nothing to release.
        if (mSettingConfigCallback != null) {
            TTSettingConfigCallback settingConfigCallback = mSettingConfigCallback;
            mSettingConfigCallback = null;
            TTMediationAdSdk.unregisterConfigCallback(settingConfigCallback);
        }
        if (mFullScreenVideoAd != null) {
            TTFullVideoAd fullScreenVideoAd = mFullScreenVideoAd;
            mFullScreenVideoAd = null;
            fullScreenVideoAd.destroy();
        }
    }

    @Override
    public int getPreEcpm() {
        // The price is parsed and truncated as in the other items, and a value that fails to
        // parse, including null, gives 0.
        String preEcpm = mFullScreenVideoAd.getPreEcpm();
        int ecpm = 0;
        try {
            ecpm = (int) Double.parseDouble(preEcpm);
        } catch (Throwable e) {}
        return ecpm;
    }
}
