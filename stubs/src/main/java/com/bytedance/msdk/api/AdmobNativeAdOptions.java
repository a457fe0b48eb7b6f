// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: AdMob native options (stored only).
package com.bytedance.msdk.api;

public class AdmobNativeAdOptions {
    private int adChoicesPlacement;
    private boolean requestMultipleImages;
    private boolean returnUrlsForImageAssets;

    public AdmobNativeAdOptions setAdChoicesPlacement(int placement) {
        this.adChoicesPlacement = placement;
        return this;
    }

    public AdmobNativeAdOptions setRequestMultipleImages(boolean request) {
        this.requestMultipleImages = request;
        return this;
    }

    public AdmobNativeAdOptions setReturnUrlsForImageAssets(boolean returnUrls) {
        this.returnUrlsForImageAssets = returnUrls;
        return this;
    }
}
