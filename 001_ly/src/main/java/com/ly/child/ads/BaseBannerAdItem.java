/*
 * Base of a banner ad that keeps at most one view of its own in the ad container.
 */
package com.ly.child.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.core.ads.AdManager;

/**
 * A banner: its view goes to the bottom centre of the activity's ad container.
 */
public abstract class BaseBannerAdItem extends AdItem {

    private View mBannerAdView;

    public BaseBannerAdItem(AdParam adParam) {
        super(adParam);
    }

    public void showBannerAdView(Activity activity, View adView) {
        // Clears the banner this item showed before, so a repeated call replaces it rather than
        // stacking a second one.
        removeBannerAdView();
        // A view still attached elsewhere must be detached first, because addView throws for a
        // child that already has a parent.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout container = AdManager.getInstance().getAdContainer(activity);
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mBannerAdView = adView;
    }

    public void removeBannerAdView() {
        if (mBannerAdView != null && mBannerAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBannerAdView.getParent()).removeView(mBannerAdView);
        }
        // Cleared even when the view was already detached, so a second removal does nothing.
        mBannerAdView = null;
    }
}
