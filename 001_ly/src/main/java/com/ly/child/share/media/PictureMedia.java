/*
 * Share payload for a picture, given as an image path.
 */
package com.ly.child.share.media;

public class PictureMedia {
    public String imagePath;
}
