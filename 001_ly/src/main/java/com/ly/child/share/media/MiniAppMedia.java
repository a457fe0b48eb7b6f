/*
 * Share payload naming the mini app to share by its id.
 */
package com.ly.child.share.media;

public class MiniAppMedia {
    public String miniAppId;
}
