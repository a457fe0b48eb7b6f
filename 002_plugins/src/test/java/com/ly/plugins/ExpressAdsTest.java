/*
 * Checks express ads end to end under Robolectric, through the game-facing AdsApiImpl and the
 * native-core entry points of JniAdManager. A position is loaded, run until ready, then opened
 * into a container or onto the decor view. The first test checks the open and close callbacks and
 * the container's children for the two express positions. The second checks how sizes are accepted
 * and turned into layout params, that opening too early fails, and that an empty load result fails
 * the load.
 */
package com.ly.plugins;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdParam;
import com.ly.core.ads.TempExpress;
import com.ly.core.bridge.AdsApiImpl;
import com.ly.core.nativ.JniAdManager;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressAdsTest {

    /** An ad agent whose template express ads come back as an empty list. */
    public static class EmptyAgent extends AdSourceTest.SourceAgent {
        @Override
        public AdLoader createTempExpressAdLoader(AdParam adParam) {
            // Skips any network or delay and reports success with no ads; the last step of
            // expressSizes expects this to surface as load failure 3001.
            return new AdLoader(adParam) {
                @Override
                public void load(Context context, int count, int reqWidth, int reqHeight) {
                    onLoadSuccess(new ArrayList<>());
                }
            };
        }
    }

    private final AdsApiImpl ads = new AdsApiImpl();
    private Activity activity;
    private View decor;

    @Before
    public void start() {
        // EmptyAgent is registered here as well, so that expressSizes can init an ad source and
        // load from it by the name EmptyAgent.
        activity = TestSdk.start(MobrainAdsAgent.class, EmptyAgent.class);
        decor = activity.getWindow().getDecorView();
    }

    private String layout() {
        // Reads the first TempExpress under the decor view as "WxH+left+top" from its FrameLayout
        // params; if none is shown, view is null and getLayoutParams throws.
        View view = Find.view(decor, TempExpress.class, null);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        return params.width + "x" + params.height + "+" + params.leftMargin + "+" + params.topMargin;
    }

    @Test
    public void expressAdsOpenAndCloseByTheirButton() {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same load, open and close checks run for both positions with a fresh Calls each
        // time.
        for (String position : List.of("temp_express", "express")) {
            Find.Calls calls = new Find.Calls();
            ads.loadExpressAd(position, 300, 250);
            TestSdk.run(200);
            assertTrue(ads.isAdReady(position));
            // a loaded express ad holds no ad item: the banners' close passes it by
            ads.closeAllBannerAd();
            ads.openExpressAd(activity, position, 300, 250, container, calls);
            TestSdk.run(200);
            assertEquals(List.of("open true"), calls);
            assertEquals(1, container.getChildCount());
            // The button is searched from the decor view by its label, so it is found wherever the
            // ad placed it inside the container.
            Find.closeButton(decor).performClick();
            TestSdk.run(100);
            assertEquals(0, container.getChildCount());
            // The close reports false because no reward was given.
            assertEquals(List.of("open true", "closed false"), calls);
        }
    }

    @Test
    public void expressSizes() {
        // the game's sizes must be positive
        ads.loadExpressAd("temp_express", 0, 250);
        ads.openExpressAd(activity, "temp_express", 300, -1, null, null);
        // The text matches both "loadExpressAd temp_express" and "openExpressAd temp_express", so
        // neither the zero width nor the height of -1 got as far as the native core's log.
        assertFalse(logged("xpressAd temp_express"));

        // the game's sizes are pixels
        ads.loadExpressAd("temp_express", 300, 250);
        TestSdk.run(200);
        ads.openExpressAd(activity, "temp_express", 300, 250, null, null);
        TestSdk.run(200);
        assertEquals("300x250+0+0", layout());
        ads.closeAd("temp_express");
        assertNull(Find.view(decor, TempExpress.class, null));

        // the native core's positive sizes are thousandths of the 320x470 screen
        ads.loadExpressAd("temp_express", 300, 250);
        TestSdk.run(200);
        HashMap<String, Object> place = new HashMap<>();
        place.put("percentWidth", 500);
        place.put("percentHeight", 200);
        place.put("percentLeft", 100);
        place.put("percentTop", 50);
        JniAdManager.openExpressAd(Find.id("loadExpressAd temp_express, id = "), "temp_express", place);
        TestSdk.run(200);
        // Thousandths of 320x470: width 500 gives 160, height 200 gives 94, left 100 gives 32, and
        // top 50 gives 23.5, cut to 23.
        assertEquals("160x94+32+23", layout());

        // opened before it has loaded
        ads.loadExpressAd("express", 300, 250);
        int id = Find.id("loadExpressAd express, id = ");
        // This runs right after the load, with no TestSdk.run in between, so the ad is not ready
        // yet and the open fails with 3002.
        JniAdManager.openExpressAd(id, "express", place);
        assertTrue(logged("ad " + id + " show failed 3002 原生渲染广告未加载成功"));
        TestSdk.run(200);

        // an empty result fails the load
        HashMap<String, Object> source = new HashMap<>();
        source.put("adAgentName", "EmptyAgent");
        JniAdManager.initAdSource(source);
        HashMap<String, Object> empty = new HashMap<>();
        empty.put("adAgentName", "EmptyAgent");
        empty.put("adType", "temp_express");
        // Id 931 is passed straight to JniAdManager, so no position of the native core owns it and
        // only the log line shows the result.
        JniAdManager.loadExpressAd(931, empty);
        assertTrue(logged("ad 931 load fail 3001 temp express is empty"));
    }
}
