/*
 * Wraps one loaded template-rendered native ad and turns its SDK callbacks into calls on the
 * inherited ad listener. render sets up three things: a dislike callback, but only when the ad
 * offers one; an express-ad listener; and a video listener. It then asks the SDK to render, and
 * the outcome is delivered only through those listeners. On success the SDK's express view is
 * placed inside a container view, which becomes the inherited ad view handed to the listener.
 * destroy clears the reference before releasing the SDK ad, so repeated destroy calls release it
 * at most once.
 */
package com.ly.plugins.aa.mobrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.ly.child.ads.AdError;
import com.ly.child.ads.BaseTempExpressAd;

public class TempExpressAd extends BaseTempExpressAd {

    public static final String TAG = "MobrainAdsTAG";

    /**
     * SDK ad behind this wrapper, set by the constructor and nulled by destroy.
     */
    private TTNativeAd mTTNativeAd;

    public TempExpressAd(TTNativeAd ad) {
        mTTNativeAd = ad;
    }

    /**
     * The context is cast to Activity for the dislike callback, so callers must pass an Activity
     * here whenever the ad has a dislike option.
     */
    @Override
    public void render(final Context context) {
        // 选择不喜欢时关闭广告
        if (mTTNativeAd.hasDislike()) {
            mTTNativeAd.setDislikeCallback((Activity) context, new TTDislikeCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Log.d(TAG, "TempExpressAd dislike onSelected: value = " + value);
                    // Only a chosen dislike reason is reported, as a close of the ad; cancel,
                    // refuse and show are just logged.
                    mAdListener.onClosed();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "TempExpressAd dislike onCancel");
                }

                @Override
                public void onRefuse() {
                    Log.d(TAG, "TempExpressAd dislike onRefuse");
                }

                @Override
                public void onShow() {
                    Log.d(TAG, "FeedExpress onShow");
                }
            });
        }

        mTTNativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "TempExpressAd onAdShow");
                mAdListener.onExposed();
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "TempExpressAd onAdClicked");
                mAdListener.onClick();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "TempExpressAd onRenderFail: code = " + code + ", msg = " + msg);
                // Render failures carry this plugin's fixed error code, with the SDK's own code
                // and message attached for diagnosis.
                AdError adError = new AdError(3003);
                adError.setSdkCode(code);
                adError.setSdkMsg(msg);
                mAdListener.onRenderFail(adError);
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                Log.d(TAG, "TempExpressAd onRenderSuccess: width = " + width + ", height = " + height);
                View expressView = mTTNativeAd.getExpressView();
                FrameLayout.LayoutParams layoutParams = null;
                // Existing frame-layout params are reused so any size the SDK set is kept; missing
                // params or params of another layout type are replaced by full width and content
                // height.
                if (expressView.getLayoutParams() != null && expressView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    layoutParams = (FrameLayout.LayoutParams) expressView.getLayoutParams();
                }
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // Anchors the ad at the top of its parent frame, centered horizontally.
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                expressView.setLayoutParams(layoutParams);

                // The listener receives this container wrapping the express view, not the raw
                // express view itself.
                TTNativeAdView ttNativeAdView = new TTNativeAdView(context);
                ttNativeAdView.addView(expressView);
                mAdView = ttNativeAdView;
                // Zero width and height are reported here, not the rendered size passed into this
                // callback.
                mAdListener.onRenderSuccess(mAdView, 0, 0);
            }
        });

        // Video events are only logged; none of them reach the ad listener.
        mTTNativeAd.setTTVideoListener(new TTVideoListener() {

            @Override
            public void onVideoStart() {
                Log.d(TAG, "TempExpressAd onVideoStart");
            }

            @Override
            public void onVideoError(com.bytedance.msdk.api.AdError adError) {
                Log.d(TAG, "TempExpressAd onVideoError: code = " + adError.code + ", message = " + adError.message);
            }

            @Override
            public void onVideoPause() {
                Log.d(TAG, "TempExpressAd onVideoPause");
            }

            @Override
            public void onVideoResume() {
                Log.d(TAG, "TempExpressAd onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                Log.d(TAG, "TempExpressAd onVideoCompleted");
            }
        });
        // Must come after the listeners above are set, because the render result arrives only
        // through onRenderSuccess or onRenderFail.
        mTTNativeAd.render();
    }

    @Override
    public void destroy() {
        // 销毁广告
        if (mTTNativeAd != null) {
            // The field is nulled before the SDK ad is destroyed, so a second destroy call finds
            // nothing to release.
            TTNativeAd ad = mTTNativeAd;
            mTTNativeAd = null;
            ad.destroy();
        }
    }

}
