/*
 * Base of an interstitial ad; all its behaviour comes from AdItem.
 */
package com.ly.child.ads;

public abstract class BaseInterstitialAdItem extends AdItem {

    public BaseInterstitialAdItem(AdParam adParam) {
        super(adParam);
    }
}
