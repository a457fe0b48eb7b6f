/*
 * Tests the splash ad under Robolectric. showSplash starts SplashAdActivity by an intent, which
 * the test captures and builds itself. The finished list records each boolean passed to the end
 * callback, so a second entry would mean the callback fired twice.
 */
package com.ly.plugins;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ly.core.ads.AdManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.ui.SplashAdActivity;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final List<Boolean> finished = new ArrayList<>();
    private Activity game;

    @Before
    public void start() {
        game = TestSdk.start(MobrainAdsAgent.class);
    }

    private Intent showSplash() {
        AdManager.getInstance().showSplash(game, finished::add);
        // Robolectric does not launch started activities itself, so the intent is taken from the
        // shadow and built in splash().
        return shadowOf(game).getNextStartedActivity();
    }

    private static Activity splash(Intent intent) {
        return Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsItsAdUntilClosed() {
        Intent intent = showSplash();
        Activity splash = splash(intent);
        TestSdk.run(200);
        // The splash request is logged with id 0.
        assertTrue(logged("ad 0 show success"));
        assertFalse(splash.isFinishing());
        assertTrue(finished.isEmpty());
        Find.closeButton(splash.getWindow().getDecorView()).performClick();
        assertEquals(List.of(true), finished);
        assertTrue(splash.isFinishing());

        // a request is claimed once
        assertTrue(splash(intent).isFinishing());
        assertEquals(List.of(true), finished);
    }

    @Test
    public void splashWithoutLoadedAdSourceEndsAtOnce() {
        HashMap<String, Object> source = new HashMap<>();
        source.put("adAgentName", "Mobrain");
        // With an empty appId the source does not load, so the splash activity ends at once and
        // reports false.
        source.put("appId", "");
        JniAdManager.initAdSource(source);
        assertTrue(splash(showSplash()).isFinishing());
        assertEquals(List.of(false), finished);

        source.put("appId", "5001121");
        JniAdManager.initAdSource(source);
        TestSdk.run(100);
    }
}
