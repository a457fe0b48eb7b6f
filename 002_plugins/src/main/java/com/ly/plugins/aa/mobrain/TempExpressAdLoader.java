/*
 * Loads template-rendered feed ads for one placement through the mediation SDK and reports them
 * via the inherited AdLoader callbacks. load checks whether the SDK configuration is ready; if
 * not, it defers the request until the configuration arrives, then runs load2. load2 clamps the
 * requested count, builds the ad slot and sends the request. Its callback keeps only express ads,
 * wraps each one in TempExpressAd, and reports success if any remain or a failure otherwise.
 */
package com.ly.plugins.aa.mobrain;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.AdmobNativeAdOptions;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdParam;

import java.util.ArrayList;
import java.util.List;

public class TempExpressAdLoader extends AdLoader {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * Config callback waiting for the SDK configuration, held so it can unregister itself; null
     * when no load is pending.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public TempExpressAdLoader(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Context context, final int count, final int reqWidth, final int reqHeight) {
        // With the configuration already loaded the request goes out immediately; otherwise it
        // waits for the callback below.
        if (TTMediationAdSdk.configLoadSuccess()) {
            load2(context, count, reqWidth, reqHeight);
        } else {
            // Each callback unregisters itself once the config arrives, so each load runs once.
            mSettingConfigCallback = new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    TTMediationAdSdk.unregisterConfigCallback(this);
                    mSettingConfigCallback = null;
                    load2(context, count, reqWidth, reqHeight);
                }
            };
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void load2(Context context, int count, int reqWidth, int reqHeight) {

        Log.d(TAG, "FeedAdLoader start load: count = " + count);

        // The count is clamped to the range 1 to 3, so 5 becomes 3, 0 or -2 become 1, and 2 stays
        // 2.
        if (count > 3) {// 最多请求3个
            count = 3;
        } else if (count <= 0) {
            count = 1;
        }

        TTUnifiedNativeAd ttAdNative = new TTUnifiedNativeAd(context, getAdPlacementId());
        TTVideoOption ttVideoOption = VideoOptionUtil.getTTVideoOption();
        AdmobNativeAdOptions admobNativeAdOptions = new AdmobNativeAdOptions();
        admobNativeAdOptions.setAdChoicesPlacement(1)
                .setRequestMultipleImages(false)
                .setReturnUrlsForImageAssets(true);
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(ttVideoOption)
                .setAdmobNativeAdOptions(admobNativeAdOptions)
                .setAdStyleType(1)
                .setImageAdSize(PluginUtil.px2dp(PluginUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT)// 单位是dp，高度设置为 ViewGroup.LayoutParams.WRAP_CONTENT
                .setAdCount(count)// 请求广告数量为1到3条
                .build();

        ttAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {

            @Override
            public void onAdLoaded(List<TTNativeAd> list) {// 广告请求成功，回调广告数据
                Log.d(TAG, "FeedAdLoader onAdLoaded: size = " + (list == null ? null : list.size()));
                // A null or empty list counts as a failure even though the SDK reported a
                // successful load.
                if (list != null && list.size() != 0) {
                    // Raw list filled only with TempExpressAd wrappers and passed to
                    // onLoadSuccess.
                    List ads = new ArrayList<>();

                    for (TTNativeAd ttNativeAd : list) {// 只保留模版渲染的广告
                        if (ttNativeAd.isExpressAd()) {
                            ads.add(new TempExpressAd(ttNativeAd));
                        }
                    }

                    // If every returned ad is non-template, the load fails with a type error even
                    // though ads arrived; for example, 3 returned with none express is a failure.
                    if (ads.size() > 0) {
                        onLoadSuccess(ads);
                    } else {
                        onLoadFail(new AdError(3001, "加载Feed广告失败，类型错误"));
                    }

                } else {
                    onLoadFail(new AdError(3001, "加载原生广告成功，但返回数量为空"));
                }
            }

            @Override
            public void onAdLoadedFial(com.bytedance.msdk.api.AdError adError) {
                Log.d(TAG, "FeedAdLoader onAdLoadedFial: code = " + adError.code + ", message = " + adError.message);

                // SDK load errors map to the same plugin code 3001 used for the empty and
                // wrong-type cases, with the SDK's code and message attached.
                AdError error = new AdError(3001);
                error.setSdkCode(adError.code);
                error.setSdkMsg(adError.message);
                onLoadFail(error);
            }
        });
    }

}
