// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: one native ad; express ads render an orange placeholder view.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.Placeholder;
import com.bytedance.msdk.api.TTDislikeCallback;

import java.util.List;

/**
 * Nothing is downloaded: render builds a coloured view locally with a 100 dp minimum height and
 * reports success on a later main-thread turn, where the real SDK renders the network's creative.
 */
public class TTNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final AdSlot slot;
    private final int index;
    private final boolean express;
    private TTDislikeCallback dislikeCallback;
    private TTNativeExpressAdListener listener;
    private View expressView;
    private boolean destroyed;
    private boolean shown;

    TTNativeAd(Context context, String placementId, AdSlot slot, int index, boolean express) {
        this.context = context;
        this.placementId = placementId;
        this.slot = slot;
        this.index = index;
        this.express = express;
    }

    public boolean isExpressAd() {
        return express;
    }

    public boolean hasDislike() {
        return express;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty body, so the listener is dropped and no video event ever fires, unlike the real SDK,
     * which forwards video events for video ads.
     */
    public void setTTVideoListener(TTVideoListener listener) {
    }

    public void render() {
        if (destroyed || !express) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onRenderFail(null, "render fail", 40003);
                }
            });
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int widthDp = slot == null ? 0 : slot.getImgAcceptedWidth();
        int width = widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int heightPx = Math.round(100 * density);

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setMinimumHeight(heightPx);
        frame.setOnClickListener(v -> {
            if (!destroyed && listener != null) {
                listener.onAdClick();
            }
        });
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!destroyed && listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        Placeholder.fill(frame, 0xFFF4511E, placementId);

        if (dislikeCallback != null) {
            Placeholder.addCloseButton(frame, v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "关闭");
                }
            });
        }
        expressView = frame;

        float reportedWidth = width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onRenderSuccess(reportedWidth, heightPx);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void destroy() {
        destroyed = true;
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        expressView = null;
        dislikeCallback = null;
    }

    public String getPreEcpm() {
        return "0";
    }

    public String getTitle() {
        return "AD " + placementId;
    }

    public String getDescription() {
        return "Stand-in ad for placement " + placementId + ", index " + index;
    }

    public void registerView(ViewGroup container, List<View> clickViews) {
        if (destroyed) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (!destroyed && listener != null) {
                            listener.onAdClick();
                        }
                    });
                }
            }
        }
        if (!shown) {
            shown = true;
            handler.post(() -> {
                if (!destroyed && listener != null) {
                    listener.onAdShow();
                }
            });
        }
    }
}
