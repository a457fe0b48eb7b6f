/*
 * Robolectric tests of how the native core's initAdSource request finds an ad agent and loads its
 * ad source. The tests cover matching by agent name and app id, finding an agent by scanning class
 * names, and waiting for an agent's necessary permissions. Each test starts the SDK with the
 * rewarded-ad agent and two agents that each need one permission. The tests then check the native
 * callback lines that logged finds in the log.
 */
package com.ly.plugins;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdSourceParam;
import com.ly.core.ads.AdManager;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.plugins.aa.MobrainAdsAgent;
import com.ly.testing.TestSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdSourceTest {

    /** An ad agent that loads any ad source. */
    public static class SourceAgent extends BaseAdAgent {
        @Override
        public void init(Activity activity) {
            onInitSuccess();
        }

        @Override
        public String getAdAgentName() {
            return getClass().getSimpleName();
        }

        @Override
        public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
            onAdSourceLoadSuccess();
        }
    }

    /** Not handed to the SDK: found by the plugin class scan. */
    public static class ScannedAgent extends SourceAgent {
        /**
         * A single eager instance. The scan test expects the framework to return this same object
         * through getInstance.
         */
        private static final ScannedAgent INSTANCE = new ScannedAgent();

        public static ScannedAgent getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Needs the camera permission before its source can load, which the permission test grants
     * during the test.
     */
    public static class CameraAgent extends SourceAgent {
        @Override
        public List<String> getNecessaryPermissionList() {
            return List.of(Manifest.permission.CAMERA);
        }
    }

    /**
     * Needs the microphone permission, which no test grants, so its load can only end by failing.
     */
    public static class AudioAgent extends SourceAgent {
        @Override
        public List<String> getNecessaryPermissionList() {
            return List.of(Manifest.permission.RECORD_AUDIO);
        }
    }

    private Activity activity;

    @Before
    public void start() {
        activity = TestSdk.start(MobrainAdsAgent.class, CameraAgent.class, AudioAgent.class);
        // The log is cleared after start-up, so logged() checks see only lines from this test.
        ShadowLog.clear();
    }

    /**
     * The app key is always empty. Only the agent name and the app id change between requests.
     */
    private static HashMap<String, Object> source(String agent, String appId) {
        HashMap<String, Object> source = new HashMap<>();
        source.put("adAgentName", agent);
        source.put("appId", appId);
        source.put("appKey", "");
        return source;
    }

    @Test
    public void adSourceLoadsThroughItsAgent() {
        MobrainAdsAgent agent = MobrainAdsAgent.getInstance();
        // The lowercase name still reaches the agent that logs as "Mobrain", so the test expects
        // names to match without regard to case.
        JniAdManager.initAdSource(source("mobrain", "5001121"));
        assertTrue(logged("nativeOnAdSourceLoadSuccess Mobrain"));
        assertEquals(2, agent.getAdSourceLoadStatus());
        // the same app id does not start the ad service again
        assertEquals(0, Find.count("TTMediationAdSdk", "initialize"));

        // An empty app id fails the load and changes the status from 2 to 3. The next request with
        // a valid id restores 2, so a failure does not stick.
        JniAdManager.initAdSource(source("Mobrain", ""));
        assertTrue(logged("nativeOnAdSourceLoadFail Mobrain"));
        assertEquals(3, agent.getAdSourceLoadStatus());
        JniAdManager.initAdSource(source("Mobrain", "5001121"));
        assertEquals(2, agent.getAdSourceLoadStatus());

        JniAdManager.initAdSource(source("Nobody", "1"));
        assertTrue(logged("nativeOnAdSourceLoadFail Nobody"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unregisteredAgentIsFoundByScanning() throws Exception {
        // Reflection reaches the private static set of scanned class names. Adding ScannedAgent
        // there makes it found without registering it.
        Field names = BaseManager.class.getDeclaredField("sAllClassNameList");
        names.setAccessible(true);
        assertNull(AdManager.getInstance().getAdAgent("ScannedAgent"));
        ((Set<String>) names.get(null)).add(ScannedAgent.class.getName());
        JniAdManager.initAdSource(source("ScannedAgent", "1"));
        assertTrue(logged("nativeOnAdSourceLoadSuccess ScannedAgent"));
        assertSame(ScannedAgent.getInstance(), AdManager.getInstance().getAdAgent("ScannedAgent"));
    }

    @Test
    public void agentWaitsForItsNecessaryPermissionUntilThePollsRunOut() {
        JniAdManager.initAdSource(source("CameraAgent", "1"));
        JniAdManager.initAdSource(source("AudioAgent", "1"));
        // After 3100 ms without the permission, the camera agent has still not loaded.
        TestSdk.run(3100);
        assertFalse(logged("nativeOnAdSourceLoadSuccess CameraAgent"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, a further 3100 ms is enough for the camera agent's load to succeed.
        TestSdk.run(3100);
        assertTrue(logged("nativeOnAdSourceLoadSuccess CameraAgent"));
        // the microphone is never granted
        TestSdk.run(60000);
        // After 60 seconds without the microphone, the audio agent's load is reported as failed.
        assertTrue(logged("nativeOnAdSourceLoadFail AudioAgent"));
    }
}
