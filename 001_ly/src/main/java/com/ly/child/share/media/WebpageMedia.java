/*
 * Share payload for a web page, given by its URL.
 */
package com.ly.child.share.media;

public class WebpageMedia {
    public String webpageUrl;
}
