/*
 * Loads several self-rendered feed ads from the mediation SDK and wraps each one as an INativeAd
 * for the ad framework. load waits for the SDK configuration when it is not ready yet, then load2
 * builds the ad slot and filters the loaded list down to non-express ads. The result reaches the
 * framework through onLoadSuccess or onLoadFail. Each wrapper forwards show and click events to
 * the listener it is given when its views are registered.
 */
package com.ly.plugins.aa.mobrain;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.INativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads self-rendered feed ads and hands them on as INativeAd, for native ads and for native
 * banners and interstitials.
 */
public class NativeAdLoader extends AdLoader {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * Set only while the loader waits for the SDK configuration. The callback clears it again once
     * the configuration arrives.
     */
    private TTSettingConfigCallback mSettingConfigCallback;

    public NativeAdLoader(AdParam adParam) {
        super(adParam);
    }

    @Override
    public void load(final Context context, final int count, final int reqWidth, final int reqHeight) {
        // When the configuration is already there, the load starts at once. Otherwise it is
        // deferred, because the slot can only be loaded after the configuration has arrived.
        if (TTMediationAdSdk.configLoadSuccess()) {
            load2(context, count);
        } else {
            mSettingConfigCallback = new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    // The callback unregisters itself before loading, so a later configuration
                    // event does not start a second load for the same request.
                    TTMediationAdSdk.unregisterConfigCallback(this);
                    mSettingConfigCallback = null;
                    load2(context, count);
                }
            };
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * The count is clamped to 1..3, as for the template feed ads.
     */
    private void load2(Context context, int count) {
        Log.d(TAG, "NativeAdLoader start load: count = " + count);
        // For example, a count of 5 becomes 3, and a count of 0 or -2 becomes 1.
        count = Math.max(1, Math.min(count, 3));

        TTUnifiedNativeAd ttAdNative = new TTUnifiedNativeAd(context, getAdPlacementId());
        // The width is the screen width converted from px to dp. The height is left as
        // WRAP_CONTENT so the SDK chooses it.
        AdSlot adSlot = new AdSlot.Builder()
                .setTTVideoOption(VideoOptionUtil.getTTVideoOption())
                .setAdStyleType(2)// 自渲染
                .setImageAdSize(PluginUtil.px2dp(PluginUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAdCount(count)
                .build();

        ttAdNative.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                Log.d(TAG, "NativeAdLoader onAdLoaded: size = " + (list == null ? null : list.size()));
                // This list collects only the wrapped ads that can be handed on, so its size
                // decides between success and failure below.
                List ads = new ArrayList<>();
                if (list != null) {
                    // 只保留自渲染的广告
                    for (TTNativeAd ttNativeAd : list) {
                        // Express (template) ads are dropped because the wrapper registers views
                        // itself. A list holding only express ads therefore ends as a load
                        // failure.
                        if (!ttNativeAd.isExpressAd()) {
                            ads.add(new NativeAd(ttNativeAd));
                        }
                    }
                }
                // A null list, an empty list and a list with no self-rendered ads all lead to
                // onLoadFail with code 3001.
                if (ads.size() > 0) {
                    onLoadSuccess(ads);
                } else {
                    onLoadFail(new AdError(3001, "加载原生广告成功，但没有自渲染广告"));
                }
            }

            @Override
            public void onAdLoadedFial(com.bytedance.msdk.api.AdError adError) {
                Log.d(TAG, "NativeAdLoader onAdLoadedFial: code = " + adError.code + ", message = " + adError.message);
                // Every SDK load failure is reported under framework code 3001. The SDK's own code
                // and message are attached so they can still be told apart.
                AdError error = new AdError(3001);
                error.setSdkCode(adError.code);
                error.setSdkMsg(adError.message);
                onLoadFail(error);
            }
        });
    }

    /**
     * Adapts one SDK feed ad to INativeAd. It holds only the SDK object, and every call is passed
     * straight through to it.
     */
    private static class NativeAd implements INativeAd {
        private TTNativeAd mTTNativeAd;

        NativeAd(TTNativeAd ttNativeAd) {
            mTTNativeAd = ttNativeAd;
        }

        @Override
        public String getTitle() {
            return mTTNativeAd.getTitle();
        }

        @Override
        public String getDesc() {
            return mTTNativeAd.getDescription();
        }

        @Override
        public void registerView(ViewGroup container, List<View> clickViews, final NativeAdListener nativeAdListener) {
            // The listener is installed before registerView, so an impression that the SDK reports
            // during registration still reaches nativeAdListener.
            mTTNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG, "NativeAd onAdShow");
                    nativeAdListener.onExposed();
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "NativeAd onAdClick");
                    nativeAdListener.onClick();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // 自渲染广告不经过模板渲染
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    // 自渲染广告不经过模板渲染
                }
            });
            // The views in clickViews become clickable inside the container. Their clicks arrive
            // through onAdClick above.
            mTTNativeAd.registerView(container, clickViews);
        }

        @Override
        public void destroy() {
            // After destroy the wrapped SDK ad must not be used again, and that includes
            // registerView.
            mTTNativeAd.destroy();
        }
    }
}
