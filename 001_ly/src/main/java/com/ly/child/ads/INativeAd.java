package com.ly.child.ads;

/**
 * A self-rendered ad as a plugin hands it on; callers see it as com.ly.core.bridge.obj.INativeAd.
 */
public interface INativeAd extends com.ly.core.bridge.obj.INativeAd {
}
