// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: the request description of one ad load.
package com.bytedance.msdk.api;

public class AdSlot {
    private int bannerSize;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private TTVideoOption videoOption;
    private String userId;
    private int orientation;
    private AdmobNativeAdOptions admobNativeAdOptions;
    private int adStyleType;
    private int adCount = 1;

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public int getAdStyleType() {
        return adStyleType;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setBannerSize(int bannerSize) {
            slot.bannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int widthDp, int heightDp) {
            slot.imgAcceptedWidth = widthDp;
            slot.imgAcceptedHeight = heightDp;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            slot.videoOption = option;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdmobNativeAdOptions(AdmobNativeAdOptions options) {
            slot.admobNativeAdOptions = options;
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            slot.adStyleType = adStyleType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            AdSlot built = new AdSlot();
            built.bannerSize = slot.bannerSize;
            built.imgAcceptedWidth = slot.imgAcceptedWidth;
            built.imgAcceptedHeight = slot.imgAcceptedHeight;
            built.videoOption = slot.videoOption;
            built.userId = slot.userId;
            built.orientation = slot.orientation;
            built.admobNativeAdOptions = slot.admobNativeAdOptions;
            built.adStyleType = slot.adStyleType;
            built.adCount = slot.adCount;
            return built;
        }
    }
}
