package com.ly.child.share.media;

public class VideoMedia {
    public String title;
    public String videoUrl;
}
