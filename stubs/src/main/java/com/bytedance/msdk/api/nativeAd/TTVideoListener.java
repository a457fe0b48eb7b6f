// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: video events of a native ad (the stand-in ads have no video).
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface TTVideoListener {
    void onVideoStart();

    void onVideoError(AdError adError);

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();
}
