// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: a full-screen dialog with a purple placeholder "video" that completes after 5 s.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.Placeholder;

/**
 * Everything is simulated locally: loading succeeds on a later main-thread turn for any non-empty
 * placement id and ignores the AdSlot. Showing opens a full-screen dialog whose click, close
 * button and 5 s timer drive the listener, and onVideoError is never called. The real SDK fetches
 * and plays a video from ad networks.
 */
public class TTFullVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completeTask = this::completeVideo;
    private final String placementId;
    private TTFullVideoAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private boolean completed;
    private Dialog dialog;

    public TTFullVideoAd(Activity activity, String placementId) {
        this.placementId = placementId;
    }

    public void loadFullAd(AdSlot slot, TTFullVideoAdLoadCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                if (callback != null) {
                    callback.onFullVideoLoadFail(new AdError(40001, "placement id is empty"));
                }
                return;
            }
            ready = true;
            if (callback != null) {
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showFullAd(Activity showActivity, TTFullVideoAdListener adListener) {
        listener = adListener;
        if (showActivity == null || showActivity.isFinishing() || showActivity.isDestroyed()) {
            if (listener != null) {
                listener.onFullVideoAdShowFail(new AdError(40002, "activity is not running"));
            }
            return;
        }
        if (!ready) {
            if (listener != null) {
                listener.onFullVideoAdShowFail(new AdError(40004, "ad is not ready"));
            }
            return;
        }
        ready = false;
        completed = false;

        Dialog d = new Dialog(showActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        d.setCancelable(false);

        FrameLayout root = new FrameLayout(showActivity);
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFullVideoAdClick();
            }
        });
        Placeholder.fill(root, 0xFF8E24AA, placementId);
        Placeholder.addCloseButton(root, v -> {
            handler.removeCallbacks(completeTask);
            d.dismiss();
            if (listener != null) {
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onFullVideoAdClosed();
            }
        });

        d.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        d.setOnShowListener(di -> {
            if (destroyed) {
                return;
            }
            if (listener != null) {
                listener.onFullVideoAdShow();
            }
            handler.postDelayed(completeTask, 5000);
        });
        dialog = d;
        d.show();
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacks(completeTask);
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public String getPreEcpm() {
        return "0";
    }

    private void completeVideo() {
        completed = true;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }
}
