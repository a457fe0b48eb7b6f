package com.ly.child.ads;

/**
 * What an ad plugin sees of its ad source (com.ly.core.ads.AdSourceParamImpl).
 */
public interface AdSourceParam {
    /**
     * AdSourceParamImpl.isEqual compares two sources by these two values.
     */
    String getAppId();

    String getAppKey();
}
