// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: a banner whose loaded view is a blue placeholder.
package com.bytedance.msdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.Placeholder;

public class TTBannerView {
    private final Context context;
    private final String placementId;
    private boolean allowShowCloseBtn;
    private TTAdBannerListener listener;
    private View bannerView;
    private boolean destroyed;

    public TTBannerView(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * This stub ignores the refresh time, so the banner never refreshes. The real SDK reloads the
     * banner on this interval.
     */
    public void setRefreshTime(int refreshTime) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
        this.allowShowCloseBtn = allow;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, TTAdBannerLoadCallBack callback) {
        // No request goes out. Unless the placement id is empty, the load succeeds on the next
        // main-looper turn with a placeholder view. The real SDK fetches a network ad instead, and
        // that can fail in more ways.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                if (callback != null) {
                    callback.onAdFailedToLoad(new AdError(40001, "placement id is empty"));
                }
                return;
            }
            bannerView = buildView(slot);
            if (callback != null) {
                callback.onAdLoaded();
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }

    public String getPreEcpm() {
        // This stub always returns "0". The real SDK reports the estimated price of the loaded ad.
        return "0";
    }

    private View buildView(AdSlot slot) {
        float density = context.getResources().getDisplayMetrics().density;
        int widthDp = slot == null ? 0 : slot.getImgAcceptedWidth();
        int heightDp = slot == null ? 0 : slot.getImgAcceptedHeight();
        int width = widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = heightDp > 0 ? Math.round(heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout frame = new FrameLayout(context) {
            // the SDK adds the view WRAP_CONTENT: it measures itself at the asked size
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec,
                        height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
            }
        };
        frame.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        frame.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        Placeholder.fill(frame, 0xFF1E88E5, placementId);

        if (allowShowCloseBtn) {
            Placeholder.addCloseButton(frame, v -> {
                if (listener != null) {
                    listener.onAdClosed();
                }
            });
        }
        return frame;
    }
}
