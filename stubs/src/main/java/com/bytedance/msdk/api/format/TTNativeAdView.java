// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: container view for self-rendered native ads.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.widget.FrameLayout;

public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }
}
