package com.ly.core.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.core.bridge.obj.INativeAd;
import com.ly.core.nativ.JniAdManager;

import java.util.Collections;

/**
 * Draws a self-rendered ad (title, description, close button) and reports its exposure, clicks
 * and close through JniAdManager. Also the body of NativeBanner and NativeInterstitial.
 */
public class NativeExpress extends FrameLayout {

    private INativeAd mNativeAd;

    public NativeExpress(Activity activity, INativeAd nativeAd, final AdParamImpl adParam) {
        super(activity);
        mNativeAd = nativeAd;
        setBackgroundColor(Color.WHITE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp, so it looks smaller on dense screens.
        content.setPadding(24, 24, 24, 24);
        TextView title = new TextView(activity);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.BLACK);
        // setTextSize with one argument is in sp.
        title.setTextSize(18);
        TextView desc = new TextView(activity);
        desc.setText(nativeAd.getDesc());
        desc.setTextColor(Color.DKGRAY);
        content.addView(title);
        content.addView(desc);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button close = new Button(activity);
        close.setText("关闭");
        // The close button is added after the content, so it draws on top at the top end.
        close.setOnClickListener(view -> closeByUser(adParam));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Only the content view is registered as clickable, so taps on the close button are not
        // reported as ad clicks.
        nativeAd.registerView(this, Collections.singletonList(content), new INativeAd.NativeAdListener() {
            @Override
            public void onExposed() {
                // Exposure counts as a successful show on the native side.
                JniAdManager.onShowSuccess(adParam);
            }

            @Override
            public void onClick() {
                JniAdManager.onClicked(adParam);
            }
        });
    }

    /**
     * The user closed the ad: it goes through AdManager's own close for its type, then the native
     * side hears of it.
     */
    static void closeByUser(AdParamImpl adParam) {
        // Type names match case-insensitively; every other type closes through closeAd.
        if ("express".equalsIgnoreCase(adParam.getAdType()) || "temp_express".equalsIgnoreCase(adParam.getAdType())) {
            AdManager.getInstance().closeExpressAd(adParam);
        } else {
            AdManager.getInstance().closeAd(adParam);
        }
        // The manager closes the ad first; the native side hears only after that.
        JniAdManager.onClose(adParam);
    }

    /**
     * Size and offset in pixels; a size of 0 or less fills the container's width or wraps the
     * height.
     */
    static LayoutParams expressLayoutParams(int width, int height, int left, int top) {
        // For example (0, 0, 10, 20) gives full width, wrapped height, and margins 10 left and 20
        // top.
        LayoutParams layoutParams = new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        return layoutParams;
    }

    /**
     * The activity is not used; only the layout changes.
     */
    public void render(Activity activity, int width, int height, int left, int top) {
        setLayoutParams(expressLayoutParams(width, height, left, top));
    }

    public void destroy() {
        // Removed from its parent first, so the view never stays on screen after the native ad is
        // destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mNativeAd.destroy();
    }
}
