/*
 * Wraps a NativeExpress view and places it at the bottom centre of a given container.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ly.child.PluginUtil;
import com.ly.core.bridge.obj.INativeAd;

/**
 * A native ad shown as a banner at the bottom of the ad container.
 */
public class NativeBanner {

    private NativeExpress mNativeExpress;

    public NativeBanner(Activity activity, INativeAd nativeAd, AdParamImpl adParam) {
        mNativeExpress = new NativeExpress(activity, nativeAd, adParam);
    }

    public void show(Activity activity, FrameLayout container) {
        // In portrait the banner spans the container's width; in landscape it is fixed at 300 dp,
        // which is 825 px at density 2.75.
        int width = PluginUtil.isScreenPortrait(activity) ? FrameLayout.LayoutParams.MATCH_PARENT : PluginUtil.dp2px(300);
        container.addView(mNativeExpress, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Hands off to NativeExpress, which removes the view from its container and destroys the ad.
     */
    public void destroy() {
        mNativeExpress.destroy();
    }
}
