package com.ly.core.bridge.obj;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A self-rendered ad: the caller draws its title and description in a container of its own and
 * registers that container, so that the ad SDK can count the exposure and the clicks.
 */
public interface INativeAd {

    interface NativeAdListener {
        void onExposed();

        void onClick();
    }

    String getTitle();

    String getDesc();

    /**
     * clickViews are the views whose taps count as clicks. The listener hears the exposure and the
     * clicks.
     */
    void registerView(ViewGroup container, List<View> clickViews, NativeAdListener nativeAdListener);

    void destroy();
}
