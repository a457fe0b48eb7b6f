package com.ly.child.ads;

import android.view.View;

/**
 * Base of a template-rendered ad: render reports to mAdListener and leaves the view in mAdView.
 */
public abstract class BaseTempExpressAd implements IExpressAd {

    protected ExpressAdListener mAdListener;
    protected View mAdView;

    @Override
    public void setExpressAdListener(ExpressAdListener adListener) {
        mAdListener = adListener;
    }
}
