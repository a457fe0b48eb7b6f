/*
 * Hosts a template-rendered ad in a FrameLayout and passes the ad's listener events on. The
 * constructor installs the listener. render first applies this view's size and position, then asks
 * the ad to render. The rendered view is attached only when onRenderSuccess arrives. Render
 * failure, exposure and clicks go to JniAdManager, while a close goes through
 * NativeExpress.closeByUser. destroy detaches this view from its parent and then destroys the ad.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.ads.AdError;
import com.ly.child.ads.BaseTempExpressAd;
import com.ly.child.ads.IExpressAd;
import com.ly.core.nativ.JniAdManager;

/**
 * Holds a template-rendered ad in the ad container and reports its render, exposure, clicks and
 * close through JniAdManager.
 */
public class TempExpress extends FrameLayout {

    private BaseTempExpressAd mTempExpressAd;

    public TempExpress(Activity activity, BaseTempExpressAd tempExpressAd, final AdParamImpl adParam) {
        super(activity);
        mTempExpressAd = tempExpressAd;
        tempExpressAd.setExpressAdListener(new IExpressAd.ExpressAdListener() {
            @Override
            public void onRenderSuccess(View adView, int width, int height) {
                // A view can have only one parent, so a rendered view that already sits elsewhere
                // is detached before addView; otherwise addView would throw.
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                addView(adView);
            }

            @Override
            public void onRenderFail(AdError adError) {
                JniAdManager.onShowFailed(adParam, adError);
            }

            @Override
            public void onExposed() {
                JniAdManager.onShowSuccess(adParam);
            }

            @Override
            public void onClick() {
                JniAdManager.onClicked(adParam);
            }

            @Override
            public void onClosed() {
                NativeExpress.closeByUser(adParam);
            }
        });
    }

    public void render(Activity activity, int width, int height, int left, int top) {
        setLayoutParams(NativeExpress.expressLayoutParams(width, height, left, top));
        mTempExpressAd.render(activity);
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTempExpressAd.destroy();
    }
}
