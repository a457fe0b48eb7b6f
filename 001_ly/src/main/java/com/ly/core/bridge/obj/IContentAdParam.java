package com.ly.core.bridge.obj;

/**
 * The configuration of one ad position.
 */
public interface IContentAdParam {
    String getAdPositionName();

    String getAdType();

    /**
     * AdManager.getAdAgent looks up the serving agent by this name.
     */
    String getThridSdkName();

    String getThridSdkAppId();

    String getThridSdkPlacementId();
}
