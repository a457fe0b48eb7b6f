/*
 * Robolectric tests of how rewarded video shows turn on the tracking analytics agent and when that
 * agent sends event_10. Thresholds are read from "TrackingIO_"-prefixed native properties, which
 * set() writes. The tests also check how the agent maps ad events and sign-ins to its tracking
 * calls. The helper show() opens a position, closes its dialog, and lets time pass between the
 * steps.
 */
package com.ly.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.bridge.AdsApiImpl;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.plugins.analytics.TrackingIOAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stub.lygame.NativeCore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final AnalyticsManager analytics = AnalyticsManager.getInstance();
    private Activity activity;

    @Before
    public void start() {
        activity = TestSdk.start(MobrainAdsAgent.class, TrackingIOAgent.class);
        TestSdk.run(200);
    }

    /**
     * It opens the ad, waits 200 ms, clicks the dialog's close button, then waits 300 ms so the
     * close callbacks have run.
     */
    private void show(String position) {
        new AdsApiImpl().openAd(activity, position, null);
        TestSdk.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Find.closeButton(dialog.getWindow().getDecorView()).performClick();
        TestSdk.run(300);
    }

    /**
     * Counts event_10 calls in the tracking log lines.
     */
    private static int event10() {
        return Find.count("Tracking", "setEvent event_10");
    }

    private static void set(String key, int value) {
        NativeCore.setProperty("TrackingIO_" + key, String.valueOf(value));
    }

    @Test
    public void firstVideoShowTurnsTrackingOn() {
        // the manager starts the TrackingIO agent only once tracking is on
        TrackingIOAgent agent = new TrackingIOAgent();
        analytics.initAgent(agent, activity);
        // The manager does not start the agent yet: the status stays 0 while tracking is off.
        assertEquals(0, agent.getInitStatus());
        show("video");
        assertTrue(analytics.isEnableTrackingIO());
        // After the first video show turns tracking on, the agent looked up by name reports status
        // 2, and event_10 has been sent.
        assertEquals(2, analytics.getAgentByName("TrackingIOAnalytics").getInitStatus());
        assertTrue(Find.lines("Tracking").contains("setEvent event_10"));
        analytics.initAgent(agent, activity);
        // A second initAgent leaves the status at 2.
        assertEquals(2, agent.getInitStatus());
    }

    @Test
    public void trackingTurnsOnAfterEnoughVideoShows() {
        set("VideoInvalidNum2", 2);
        show("interstitial");
        show("video");
        show("video");
        assertFalse(analytics.isEnableTrackingIO());
        show("video");
        assertTrue(analytics.isEnableTrackingIO());
        assertEquals(1, event10());
        set("VideoInvalidNum2", -1);
    }

    @Test
    public void event10WaitsForItsThresholds() {
        set("VideoEcpmReport2", 1);
        show("video");
        // With a video eCPM threshold of 1, the video show's eCPM of 0 keeps tracking off.
        assertFalse(analytics.isEnableTrackingIO());
        set("VideoEcpmReport2", -1);

        // with tracking on, each threshold holds event_10 back; the stand-in's ecpm is 0
        analytics.enableTrackingIO();
        set("VideoEcpmReport", 1);
        show("video");
        set("VideoEcpmReport", -1);
        set("RevenueThreshold", 1);
        show("video");
        set("RevenueThreshold", -1);
        set("VideoInvalidNum", 3);
        set("InterstitialInvalidNum", 1);
        // With VideoInvalidNum 3 and InterstitialInvalidNum 1, the shows video, interstitial,
        // video, interstitial send no event_10. The next video show is the first to send it.
        show("video");
        show("interstitial");
        show("video");
        show("interstitial");
        assertEquals(0, event10());
        show("video");
        assertEquals(1, event10());
        set("VideoInvalidNum", -1);
        set("InterstitialInvalidNum", -1);
    }

    @Test
    public void trackingIOAgentMapsEvents() {
        String channel = NativeCore.nativeGetProperty("channelId");
        // An empty tracking channel property makes the agent fall back to the "channelId"
        // property, so its init logs "ch9" together with its key.
        NativeCore.setProperty("TrackingIO_ChannelId", "");
        NativeCore.setProperty("channelId", "ch9");
        TrackingIOAgent agent = new TrackingIOAgent();
        agent.init(activity);
        assertTrue(Find.lines("Tracking").contains("initWithKeyAndChannelId test-key ch9"));
        NativeCore.setProperty("channelId", "");
        TrackingIOAgent noChannel = new TrackingIOAgent();
        // With both channel properties empty, the load fails with status 3.
        noChannel.loadInit(activity, null);
        assertEquals(3, noChannel.getInitStatus());
        NativeCore.setProperty("TrackingIO_ChannelId", "test");
        // The channel properties are put back, so the later event calls run with the original
        // channel settings.
        NativeCore.setProperty("channelId", channel == null ? "" : channel);

        ShadowLog.clear();
        // v_ and c_ events for interstitial, banner, splash and video map to event_1 through
        // event_8 in that order. event_42 is passed on unchanged, and level_up produces no call.
        for (String event : List.of("v_interstitial", "v_banner", "v_splash", "v_video", "c_interstitial", "c_banner",
                "c_splash", "c_video", "event_42", "level_up")) {
            agent.event(activity, event);
        }
        agent.event(activity, "c_banner", "label");
        agent.profileSignIn(activity, "p1");
        agent.profileSignIn(activity, "wx", "p2");
        // The labelled c_banner still maps to event_6. Both sign-in forms log only the account id,
        // p1 and p2.
        assertEquals(List.of("setEvent event_1", "setEvent event_2", "setEvent event_3", "setEvent event_4",
                "setEvent event_5", "setEvent event_6", "setEvent event_7", "setEvent event_8", "setEvent event_42",
                "setEvent event_6", "setLoginSuccessBusiness p1", "setLoginSuccessBusiness p2"),
                Find.lines("Tracking"));
    }
}
