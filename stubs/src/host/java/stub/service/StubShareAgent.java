// Stand-in for a share service (see README): a share succeeds when its media carries the content
// its kind needs; a mini program opens when it is named.
package stub.service;

import android.app.Activity;
import android.text.TextUtils;

import com.ly.child.BaseShareAgent;
import com.ly.child.share.media.MiniAppMedia;
import com.ly.child.share.media.MusicMedia;
import com.ly.child.share.media.PictureMedia;
import com.ly.child.share.media.TextMedia;
import com.ly.child.share.media.VideoMedia;
import com.ly.child.share.media.WebpageMedia;
import com.ly.core.share.ShareManager;

import java.util.Arrays;
import java.util.List;

public class StubShareAgent extends BaseShareAgent {
    private static StubShareAgent mInstance = null;

    public static StubShareAgent getInstance() {
        if (mInstance == null) {
            mInstance = new StubShareAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public String getAgentName() {
        return "WeChatShare";
    }

    @Override
    public List<String> getSupportSharePlatform() {
        return Arrays.asList("WeChat", "WeChatMoments");
    }

    private void finish(String content) {
        if (TextUtils.isEmpty(content)) {
            ShareManager.getInstance().onShareFinish(this, 1, "分享内容为空");
        } else {
            ShareManager.getInstance().onShareFinish(this, 0, "分享成功");
        }
    }

    @Override
    public void shareText(Activity activity, String sharePlatform, TextMedia shareMedia) {
        finish(shareMedia.text);
    }

    @Override
    public void sharePicture(Activity activity, String sharePlatform, PictureMedia shareMedia) {
        finish(shareMedia.imagePath);
    }

    @Override
    public void shareMusic(Activity activity, String sharePlatform, MusicMedia shareMedia) {
        finish(shareMedia.musicUrl);
    }

    @Override
    public void shareVideo(Activity activity, String sharePlatform, VideoMedia shareMedia) {
        finish(shareMedia.videoUrl);
    }

    @Override
    public void shareWebpage(Activity activity, String sharePlatform, WebpageMedia shareMedia) {
        finish(shareMedia.webpageUrl);
    }

    @Override
    public void shareMiniApp(Activity activity, String sharePlatform, MiniAppMedia shareMedia) {
        finish(shareMedia.miniAppId);
    }

    @Override
    public boolean isOpenMiniApp() {
        return true;
    }

    @Override
    public boolean openMiniApp(Activity activity, String miniAppId, String miniAppPath) {
        ShareManager.getInstance().onOpenMiniAppFinish(this, !TextUtils.isEmpty(miniAppId));
        return true;
    }
}
