package com.ly.child.ads;

import com.ly.core.ads.AdLoaderWrapper;

/**
 * Loads native or template ads; a plugin implements load and reports through onLoadSuccess /
 * onLoadFail.
 */
public abstract class AdLoader extends AdLoaderWrapper {

    public AdLoader(AdParam adParam) {
        super(adParam);
    }

    /**
     * Shortcut for the request's placement id, read under the "placementId" key.
     */
    protected String getAdPlacementId() {
        return getAdParam().getAdPlacementId();
    }
}
