package com.ly.child.ads;

import com.ly.core.ads.AdItemWrapper;

/**
 * One ad of a plugin; the status machine and the reports live in AdItemWrapper.
 */
public abstract class AdItem extends AdItemWrapper {

    /**
     * Every ad item is built from its request's AdParam.
     */
    public AdItem(AdParam adParam) {
        super(adParam);
    }
}
