/*
 * Base of a video ad; all its behaviour comes from AdItem.
 */
package com.ly.child.ads;

public abstract class BaseVideoAdItem extends AdItem {

    public BaseVideoAdItem(AdParam adParam) {
        super(adParam);
    }
}
