/*
 * Checks the SDK's start-up when the first activity is set up. The native core is initialised and
 * told of the first activity and of the move to the foreground, plugins registered through Host
 * are created, and each agent's permission lists decide when it finishes init. The local
 * PermissionAgent reports success as soon as its init is called, so its status shows when the
 * crash manager lets init run.
 */
package com.ly.core;

import static com.ly.testing.TestSdk.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.ly.child.ActivityRequestCode;
import com.ly.child.BaseCrashAgent;
import com.ly.core.crash.CrashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stub.Host;
import stub.service.StubPayAgent;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /** An agent that needs the camera and would like the location and the phone state. */
    public static class PermissionAgent extends BaseCrashAgent {
        @Override
        public void init(Activity activity) {
            onInitSuccess();
        }

        @Override
        public List<String> getNecessaryPermissionList() {
            return Arrays.asList(Manifest.permission.CAMERA);
        }

        @Override
        public List<String> getOptionalPermissionList() {
            return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        }

        @Override
        public void setUserSceneTag(Context context, int userSceneTag) {
        }

        @Override
        public void reportException(Context context, int errorType, String errorClassName, String errorMsg, String traceback) {
        }
    }

    @Test
    public void firstActivityStartsTheSdkAndItsAgents() {
        // The plugins are registered before the activity is set up, so they exist when the first
        // activity starts the SDK.
        Host.addPlugins(StubPayAgent.class, PermissionAgent.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        assertTrue(logged("nativeInit 1"));
        assertTrue(logged("nativeFirstActivityInit"));
        assertTrue(logged("nativeOnBecameForeground"));
        // no permission to ask for: initialised at once
        assertEquals(2, StubPayAgent.getInstance().getInitStatus());
        // the missing ones are asked for in one request, the phone state first
        PermissionAgent agent = (PermissionAgent) CrashManager.getInstance().getAgentByName("PermissionAgent");
        // The status stays 0 while the camera permission is missing; 2 is the status after a
        // successful init, as the pay stub, which asks for no permissions, shows.
        assertEquals(0, agent.getInitStatus());
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);

        // the answer: only the necessary permission granted; the optional ones no longer hold it back
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission arrays passed in are empty, yet the agent completes. The manager
        // re-checks the granted permissions itself instead of reading the callback's arguments.
        CrashManager.getInstance().onRequestPermissionsResult(controller.get(), ActivityRequestCode.REQUEST_PERMISSIONS_CODE,
                new String[0], new int[0]);
        assertEquals(2, agent.getInitStatus());

        // Pausing and stopping the only activity sends the app to the background.
        controller.pause().stop();
        assertTrue(logged("nativeOnBecameBackground"));
    }
}
