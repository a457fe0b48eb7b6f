/*
 * Share payload for music, given as a URL string.
 */
package com.ly.child.share.media;

public class MusicMedia {
    public String musicUrl;
}
