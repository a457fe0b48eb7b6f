package com.ly.child.ads;

/**
 * What an ad plugin sees of one ad request (com.ly.core.ads.AdParamImpl).
 */
public interface AdParam {
    /**
     * AdParamImpl implements this, reading each value from the request map.
     */
    String getAppId();

    String getAppKey();

    String getAdPlacementId();

    /**
     * A further setting of the ad position, null when not set.
     */
    Object getParam(String key);
}
