package com.ly.child.share.media;

public class MiniAppMedia {
    public String title;
    public String miniAppId;
    public String miniAppPath;
}
