// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: the request description of one ad load;
// the stand-in reads the image size, the style type and the count, and takes the other settings without use.
package com.bytedance.msdk.api;

public class AdSlot {
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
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

    /**
     * This stub keeps only image size, style type and count; the real builder uses every setting.
     */
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setBannerSize(int bannerSize) {
            return this;
        }

        public Builder setImageAdSize(int widthDp, int heightDp) {
            slot.imgAcceptedWidth = widthDp;
            slot.imgAcceptedHeight = heightDp;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdmobNativeAdOptions(AdmobNativeAdOptions options) {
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
            return slot;
        }
    }
}
