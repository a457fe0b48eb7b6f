// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: an interstitial shown as a dialog with a green placeholder.
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.Placeholder;

/**
 * Loading is simulated: any non-empty placement id succeeds on a later main-thread turn and the
 * AdSlot is ignored, then showAd opens a 300×250 dp dialog. onAdOpened and onAdLeftApplication
 * never fire here, whereas the real SDK loads a creative from ad networks.
 */
public class TTInterstitialAd {
    private final String placementId;
    private TTInterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    public TTInterstitialAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd(AdSlot slot, TTInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                if (callback != null) {
                    callback.onInterstitialLoadFail(new AdError(40001, "placement id is empty"));
                }
                return;
            }
            ready = true;
            if (callback != null) {
                callback.onInterstitialLoad();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity showActivity) {
        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()) {
            if (listener != null) {
                listener.onInterstitialShowFail(new AdError(40002, "activity is not running"));
            }
            return;
        }
        if (!ready) {
            if (listener != null) {
                listener.onInterstitialShowFail(new AdError(40004, "ad is not ready"));
            }
            return;
        }
        ready = false;
        float density = showActivity.getResources().getDisplayMetrics().density;

        Dialog d = new Dialog(showActivity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);

        FrameLayout root = new FrameLayout(showActivity);
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInterstitialAdClick();
            }
        });
        Placeholder.fill(root, 0xFF43A047, placementId);
        Placeholder.addCloseButton(root, v -> {
            d.dismiss();
            if (listener != null) {
                listener.onInterstitialClosed();
            }
        });

        d.setContentView(root, new ViewGroup.LayoutParams(Math.round(300 * density), Math.round(250 * density)));
        d.setOnShowListener(di -> {
            if (listener != null) {
                listener.onInterstitialShow();
            }
        });
        dialog = d;
        d.show();
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public String getPreEcpm() {
        return "0";
    }
}
