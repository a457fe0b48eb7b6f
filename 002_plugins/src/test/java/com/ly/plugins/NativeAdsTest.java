/*
 * Tests native ads under Robolectric with only the Mobrain agent. Through AdsApiImpl it checks
 * auto-loading to a kept count, that each fetched ad is handed out once, and that registerView
 * reports exposure and click. It also checks native banners and interstitials that are loaded from
 * the agent's native loader, shown by AdManager and closed by their button.
 */
package com.ly.plugins;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.ly.core.ads.AdManager;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.base.BaseMapParam;
import com.ly.core.bridge.AdsApiImpl;
import com.ly.core.bridge.obj.INativeAd;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    private final AdsApiImpl ads = new AdsApiImpl();
    private Activity activity;

    @Before
    public void start() {
        activity = TestSdk.start(MobrainAdsAgent.class);
    }

    private static HashMap<String, Object> param(String type) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("adAgentName", "Mobrain");
        param.put("adType", type);
        // The placement id comes back in the ad's title, "AD 945000005", as the first test
        // asserts.
        param.put("placementId", "945000005");
        return param;
    }

    @Test
    public void nativeAdsArePreloadedAndHandedOutOnce() {
        ads.setAutoLoadNativeAd(activity, "native", 2);
        TestSdk.run(300);
        // After 300 ms the auto-load count of 2 is filled.
        assertEquals(2, ads.getNativeAdCount("native"));
        INativeAd ad = ads.fetchUseNativeAd("native");
        assertEquals("AD 945000005", ad.getTitle());
        // Each fetch takes one ad out of the count.
        assertEquals(1, ads.getNativeAdCount("native"));

        // the game draws it and registers its view
        List<String> events = new ArrayList<>();
        FrameLayout view = new FrameLayout(activity);
        ad.registerView(view, List.of(view), new INativeAd.NativeAdListener() {
            @Override
            public void onExposed() {
                events.add("exposed");
            }

            @Override
            public void onClick() {
                events.add("click");
            }
        });
        TestSdk.run(100);
        view.performClick();
        assertEquals(List.of("exposed", "click"), events);
        // The count is back at 2, because auto-loading refilled the ad that was fetched.
        assertEquals(2, ads.getNativeAdCount("native"));

        // a load asks for 3 ads at most
        ads.setAutoLoadNativeAd(activity, "native", 0);
        ads.preloadNativeAd(activity, "native", 5);
        TestSdk.run(200);
        assertEquals(5, ads.getNativeAdCount("native"));
        for (int i = 0; i < 5; i++) {
            assertNotNull(ads.fetchUseNativeAd("native"));
        }
        assertNull(ads.fetchUseNativeAd("native"));
    }

    @Test
    public void nativeBannerAndInterstitial() {
        View decor = activity.getWindow().getDecorView();
        // ++id gives 941 for the banner and 942 for the interstitial, so each ad's log lines are
        // told apart.
        int id = 940;
        for (String type : List.of("banner", "interstitial")) {
            AdParamImpl adParam = new AdParamImpl(++id, new BaseMapParam(param(type)));
            AdManager.getInstance().showAd(activity, adParam);
            // Showing before any load fails with 3002.
            assertTrue(logged("ad " + id + " show failed 3002 未加载成功"));

            MobrainAdsAgent.getInstance().createNativeAdLoader(adParam).loadAd(activity);
            TestSdk.run(100);
            assertTrue(logged("ad " + id + " load success"));
            AdManager.getInstance().showAd(activity, adParam);
            TestSdk.run(100);
            assertTrue(logged("ad " + id + " show success"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The banner's close button is under the activity's decor view; the interstitial's is
            // in its dialog's window.
            View root = "banner".equals(type) ? decor : dialog.getWindow().getDecorView();
            Find.closeButton(root).performClick();
            assertNull(Find.closeButton(decor));
            assertTrue(logged("ad " + id + " closed"));
        }
        // The latest dialog is the interstitial's, and its close has dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
