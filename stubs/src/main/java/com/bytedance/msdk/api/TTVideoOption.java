// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: video options for an ad slot; the
// stand-in plays no sound, so it takes them without use.
package com.bytedance.msdk.api;

public class TTVideoOption {

    public static class Builder {
        /**
         * Muting is ignored in this stub, unlike the real SDK.
         */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}
