/*
 * Share payload carrying plain text to post.
 */
package com.ly.child.share.media;

public class TextMedia {
    public String text;
}
