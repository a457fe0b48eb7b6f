/*
 * Receives the outcome of an ad plugin loading its ad source.
 */
package com.ly.child.ads;

public interface AdSourceLoadListener {
    void onLoadSuccess();

    void onLoadFail(AdError adError);
}
