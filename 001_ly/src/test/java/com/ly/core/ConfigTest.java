/*
 * Checks, under Robolectric, how app and device properties reach Java through AppInfoUtil,
 * SysConfig and JniSysConfig. It covers the values present after TestSdk.start, the MDID
 * identifiers set later, integer and boolean parsing with defaults, the device-info map and the
 * keys that depend on the phone-state permission, and the network state code read from the active
 * connection. Only the first test calls TestSdk.start; the others work on the application
 * Robolectric builds for each test.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ly.core.nativ.JniSysConfig;
import com.ly.core.utils.SysConfig;
import com.ly.testing.TestSdk;
import com.ly.utils.AppInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void propertiesAndDeviceInfoComeFromTheNativeCore() {
        TestSdk.start();
        Context context = RuntimeEnvironment.getApplication();
        // The app id and debug flag are the values expected after TestSdk.start, while model, OS
        // level and package name come straight from the Robolectric build.
        assertEquals("20001", AppInfoUtil.getAppId());
        assertTrue(AppInfoUtil.isDebug());
        assertEquals(Build.MODEL, AppInfoUtil.getModel());
        assertEquals(Build.VERSION.SDK_INT, AppInfoUtil.getOSVersion());
        assertEquals(context.getPackageName(), AppInfoUtil.getPackageName());
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The user id is the ANDROID_ID prefixed with "android_", with nothing appended when the
        // setting is null, so the expectation is built the same way instead of being hard-coded.
        assertEquals("android_" + (androidId == null ? "" : androidId), AppInfoUtil.getUserId());
        assertEquals(34, AppInfoUtil.getTargetSdkVersion());
        assertTrue(AppInfoUtil.checkAppInstalled(context.getPackageName()));
        assertFalse(AppInfoUtil.checkAppInstalled("com.not.installed"));

        // The OAID reads as an empty string before any MDID info is set, and the null VAID passed
        // to setMDIDInfo also comes back as an empty string.
        assertEquals("", AppInfoUtil.getOAID());
        SysConfig.setMDIDInfo("oaid-1", null, "aaid-1");
        assertEquals("oaid-1", AppInfoUtil.getOAID());
        assertEquals("", AppInfoUtil.getVAID());
        assertEquals("aaid-1", AppInfoUtil.getAAID());
    }

    @Test
    public void propertiesParseAsIntegersAndBooleans() {
        // A property that does not parse as an integer falls back to the default, as "decimal"
        // returning 7 shows. A missing property returns the default through either class. The
        // properties named two and word override their defaults, so a present value wins over the
        // default.
        assertEquals(12, SysConfig.getPropertyInt("number", 0));
        assertEquals(7, SysConfig.getPropertyInt("decimal", 7));
        assertEquals(7, AppInfoUtil.getPropertyInt("missing", 7));
        assertTrue(SysConfig.getPropertyBoolean("two", false));
        assertFalse(AppInfoUtil.getPropertyBoolean("word", true));
        assertTrue(SysConfig.getPropertyBoolean("missing", true));
        assertFalse(AppInfoUtil.isDevelopmentDevice());
    }

    @Test
    public void phoneInfoNeedsItsPermissionAndAndroidIdItsFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is not granted and the third flag is false, so there is no
        // imei key and no deviceId value. App fields such as the package name and version code are
        // still filled in.
        HashMap<String, String> info = JniSysConfig.initDeviceInfo(true, false, false);
        assertFalse(info.containsKey("imei"));
        assertNull(info.get("deviceId"));
        assertEquals(app.getPackageName(), info.get("packageName"));
        // the app has no label resource
        assertTrue(info.containsKey("versionCode"));

        // Granting the permission and passing true as the third flag together make imei, imsi and
        // deviceId appear; this test does not separate which key depends on which.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info = JniSysConfig.initDeviceInfo(true, false, true);
        assertTrue(info.containsKey("imei"));
        assertTrue(info.containsKey("imsi"));
        assertTrue(info.containsKey("deviceId"));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi maps to 2, mobile to 1, and a disconnected active network to -1. Each call
        // re-reads the active network, so the result follows every change made to the shadow.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, SysConfig.getNetWorkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, SysConfig.getNetWorkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, SysConfig.getNetWorkState());
    }
}
