package com.ly.core.bridge.obj;

/**
 * A template-rendered ad as callers see it.
 */
public interface IExpressAd {
}
