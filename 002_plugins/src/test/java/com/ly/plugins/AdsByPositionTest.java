/*
 * Robolectric tests of ads opened by position name through AdsApiImpl and of loads sent straight
 * through JniAdManager. The tests cover the rewarded video, interstitials, full-screen video,
 * banners, position lookup, the AdItem state rules and load dispatch errors. Time is advanced with
 * TestSdk.run, and shown ads are found as dialogs or as views in the Activity. Callback results
 * are collected as strings such as "open true" in a shared list that open() clears. Assertions
 * read those strings and the log lines.
 */
package com.ly.plugins;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdSourceParam;
import com.ly.core.bridge.AdsApiImpl;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.nativ.JniAdManager;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsByPositionTest {

    /** An ad agent whose ad source the native core never loads. */
    public static class IdleAgent extends BaseAdAgent {
        @Override
        public void init(Activity activity) {
            onInitSuccess();
        }

        @Override
        public String getAdAgentName() {
            return "Idle";
        }

        @Override
        public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        }
    }

    private final AdsApiImpl ads = new AdsApiImpl();
    /**
     * Records the callbacks of each openAd as strings, for example "open true" followed by "closed
     * true".
     */
    private final Find.Calls results = new Find.Calls();
    private Activity activity;

    @Before
    public void start() {
        activity = TestSdk.start(MobrainAdsAgent.class, IdleAgent.class);
        // Running 500 ms gives the preloaded positions time to load before a test opens them.
        TestSdk.run(500);
    }

    private static HashMap<String, Object> param(String agent, String type, String placementId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("adAgentName", agent);
        param.put("adType", type);
        param.put("appId", "5001121");
        param.put("placementId", placementId);
        return param;
    }

    /**
     * The list is cleared first, so each call's assertions see only that open's callbacks. The
     * latest dialog is returned after 200 ms.
     */
    private Dialog open(String position) {
        results.clear();
        ads.openAd(activity, position, results);
        TestSdk.run(200);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoRewardsOnceItHasPlayedToTheEnd() {
        assertTrue(ads.isAdReady("video"));
        Dialog dialog = open("video");
        assertTrue(dialog.isShowing());
        assertEquals(List.of("open true"), results);
        // 5100 ms of playback is enough for the video to finish, and the reward line is logged.
        TestSdk.run(5100);
        assertTrue(logged(" reward"));
        Find.closeButton(dialog.getWindow().getDecorView()).performClick();
        TestSdk.run(100);
        assertFalse(dialog.isShowing());
        // The video closes with "closed true", while the interstitials below expect "closed
        // false".
        assertEquals(List.of("open true", "closed true"), results);
    }

    @Test
    public void interstitialsAndBannersOpenAndClose() {
        // Each position goes through the same cycle: open, close with the dialog's close button,
        // then expect the dialog gone and the callbacks "open true" and "closed false".
        for (String position : List.of("interstitial", "fullscreen")) {
            Dialog dialog = open(position);
            Find.closeButton(dialog.getWindow().getDecorView()).performClick();
            TestSdk.run(200);
            assertFalse(dialog.isShowing());
            assertEquals(List.of("open true", "closed false"), results);
        }
        // fullScreenVideo=1 makes the interstitial a full-screen video
        assertEquals(1, Find.count("MobrainAdsTAG", "FullScreenVideoAd onShowSuccess"));

        View decor = activity.getWindow().getDecorView();
        open("banner");
        assertEquals(List.of("open true"), results);
        // a full-width banner, 15 % high, drawn whole
        View banner = (View) Find.view(decor, TextView.class, "AD 945000001").getParent();
        assertEquals(decor.getWidth(), banner.getWidth());
        // The height is checked as 15 % of the decor width with 1 px of tolerance. On a 480 px
        // wide decor the banner must be about 72 px high.
        assertEquals(decor.getWidth() * 0.15f, banner.getHeight(), 1f);
        ads.closeAd("banner");
        assertNull(Find.view(decor, TextView.class, "AD 945000001"));

        // closeAllBannerAd closes the shown banners only
        TestSdk.run(300);
        open("banner");
        Dialog interstitial = open("interstitial");
        // Only the banner disappears here. The interstitial dialog opened after it keeps showing.
        ads.closeAllBannerAd();
        assertNull(Find.view(decor, TextView.class, "AD 945000001"));
        assertTrue(interstitial.isShowing());
        Find.closeButton(interstitial.getWindow().getDecorView()).performClick();
        // the native core loads the closed banner's position again
        TestSdk.run(300);
        assertTrue(ads.isAdReady("banner"));
    }

    @Test
    public void positionsAndUnplacedLoads() {
        IContentAdParam video = ads.getContentAdParam("video");
        // The five fields are joined with spaces: position name, ad type, SDK name, SDK app id and
        // SDK placement id.
        assertEquals("video video Mobrain 5001121 945000003", String.join(" ", video.getAdPositionName(),
                video.getAdType(), video.getThridSdkName(), video.getThridSdkAppId(), video.getThridSdkPlacementId()));
        assertNull(ads.getContentAdParam("nowhere"));

        // an empty placement id fails to load
        JniAdManager.loadAd(915, param("Mobrain", "banner", ""));
        TestSdk.run(200);
        // The empty text between 3001 and "(sdk" produces the double space, followed by the SDK
        // code 40001 and the SDK's message.
        assertTrue(logged("ad 915 load fail 3001  (sdk 40001 placement id is empty)"));
    }

    @Test
    public void adItemStatusMachine() {
        HashMap<String, Object> video = param("Mobrain", "video", "945000003");
        JniAdManager.loadAd(901, video);
        // The test reads the "adItem" entry from the param map after loadAd, which gives it direct
        // access to the item.
        AdItem item = (AdItem) video.get("adItem");
        // a second load or a show while loading fails the load; the late success still counts
        item.loadAd(activity);
        // A second load while the first is still running fails the pending load with 1001, yet the
        // first load's later success is still logged.
        assertTrue(logged("ad 901 load fail 1001 加载广告状态错误"));
        JniAdManager.loadAd(902, param("Mobrain", "interstitial", "945000002"));
        JniAdManager.openAd(902, "interstitial");
        // Opening ad 902 before it has loaded fails its load with code 3002.
        assertTrue(logged("ad 902 load fail 3002 广告未加载成功"));
        TestSdk.run(100);
        assertTrue(logged("ad 901 load success"));

        // a repeated reward callback is dropped
        item.showAd(activity);
        TestSdk.run(5200);
        item.onReward();
        // Calling onReward again after the video's own reward still leaves one reward line for ad
        // 901.
        assertEquals(1, Find.count("lygame", "ad 901 reward"));
        Find.closeButton(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        assertTrue(logged("ad 901 closed"));
        // a closed item loads again
        item.loadAd(activity);
        TestSdk.run(100);
        // After the close, loading the same item succeeds a second time, which gives two success
        // lines.
        assertEquals(2, Find.count("lygame", "ad 901 load success"));
    }

    @Test
    public void fullScreenVideoClosedWhileLoadingStopsItsReadyCheck() {
        HashMap<String, Object> fullscreen = param("Mobrain", "interstitial", "945000008");
        fullscreen.put("fullScreenVideo", "1");
        // The "fullScreenVideo" value "1" makes this interstitial a full-screen video.
        JniAdManager.loadAd(921, fullscreen);
        JniAdManager.closeAd(921);
        TestSdk.run(3200);
        // Because the ad was closed right after loadAd, 3200 ms later the test expects no
        // readiness check line at all.
        assertEquals(0, Find.count("MobrainAdsTAG", "FullScreenVideoAd check"));
    }

    @Test
    public void loadDispatchErrors() {
        // Each failure comes from a different dispatch rule: an ad type the agent rejects, an
        // unknown agent name, and an agent whose source never loaded.
        JniAdManager.loadAd(911, param("Mobrain", "native", "945000005"));
        JniAdManager.loadAd(912, param("Nobody", "banner", "945000001"));
        JniAdManager.loadAd(913, param("Idle", "banner", "945000001"));
        assertTrue(logged("ad 911 load fail 3001 广告类型错误"));
        assertTrue(logged("ad 912 load fail 3001 无匹配广告Sdk"));
        assertTrue(logged("ad 913 load fail 3001 广告Sdk未初始化成功"));
        JniAdManager.openAd(914, "video");
        // Opening an ad id that was never loaded fails the show with 3003 "no ad object".
        assertTrue(logged("ad 914 show failed 3003 no ad object"));
    }
}
