// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: video options for an ad slot.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public static class Builder {
        private boolean muted;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public TTVideoOption build() {
            TTVideoOption option = new TTVideoOption();
            option.muted = muted;
            return option;
        }
    }
}
