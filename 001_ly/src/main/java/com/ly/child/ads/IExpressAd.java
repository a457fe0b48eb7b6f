/*
 * A template-rendered ad a plugin hands on: the caller sets a listener, renders the ad, then
 * destroys it.
 */
package com.ly.child.ads;

import android.content.Context;
import android.view.View;

/**
 * A template-rendered ad as a plugin hands it on.
 */
public interface IExpressAd extends com.ly.core.bridge.obj.IExpressAd {

    /**
     * Reports the render outcome, plus the exposure, clicks and close of the rendered view.
     */
    interface ExpressAdListener {
        void onRenderSuccess(View adView, int width, int height);

        void onRenderFail(AdError adError);

        void onExposed();

        void onClick();

        void onClosed();
    }

    void setExpressAdListener(ExpressAdListener adListener);

    void render(Context context);

    void destroy();
}
