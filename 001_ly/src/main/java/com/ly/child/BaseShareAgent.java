/*
 * Base of a share plugin. It lists the share platforms it supports and has one abstract method for
 * each media kind, each taking the target platform. Mini-app opening is off by default:
 * isOpenMiniApp and openMiniApp return false unless a plugin overrides them.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.child.share.media.MiniAppMedia;
import com.ly.child.share.media.MusicMedia;
import com.ly.child.share.media.PictureMedia;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.child.share.media.WebpageMedia;

import java.util.List;

/**
 * A share plugin: reports to ShareManager.onShareFinish and onOpenMiniAppFinish.
 */
public abstract class BaseShareAgent extends BaseAgent {

    public abstract List<String> getSupportSharePlatform();

    public abstract void shareText(Activity activity, String sharePlatform, TextMedia shareMedia);

    public abstract void sharePicture(Activity activity, String sharePlatform, PictureMedia shareMedia);

    public abstract void shareMusic(Activity activity, String sharePlatform, MusicMedia shareMedia);

    public abstract void shareVideo(Activity activity, String sharePlatform, VideoMedia shareMedia);

    public abstract void shareWebpage(Activity activity, String sharePlatform, WebpageMedia shareMedia);

    public abstract void shareMiniApp(Activity activity, String sharePlatform, MiniAppMedia shareMedia);

    public boolean isOpenMiniApp() {
        return false;
    }

    /**
     * Returns false, meaning nothing was opened, for any id and path unless overridden.
     */
    public boolean openMiniApp(Activity activity, String miniAppId, String miniAppPath) {
        return false;
    }
}
