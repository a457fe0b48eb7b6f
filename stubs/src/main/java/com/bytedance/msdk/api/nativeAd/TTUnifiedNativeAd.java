// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: loads a list of native ads for one placement.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ads locally on a later main-thread turn instead of requesting them from ad networks,
 * failing only for an empty placement id.
 */
public class TTUnifiedNativeAd {
    private final Context context;
    private final String placementId;

    public TTUnifiedNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                callback.onAdLoadedFial(new AdError(40001, "placement id is empty"));
                return;
            }
            int count = Math.max(1, slot == null ? 1 : slot.getAdCount());
            boolean express = slot != null && slot.getAdStyleType() == 1;
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTNativeAd(context, placementId, slot, i, express));
            }
            callback.onAdLoaded(ads);
        });
    }
}
