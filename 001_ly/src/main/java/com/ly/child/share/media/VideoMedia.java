/*
 * Share payload for video, given as a URL string.
 */
package com.ly.child.share.media;

public class VideoMedia {
    public String videoUrl;
}
