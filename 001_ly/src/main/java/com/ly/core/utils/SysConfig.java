/*
 * Exposes app, device and channel settings as static lookups, most read by key from the native
 * property store in JniSysConfig. The key constants name the entries passed to that store. The
 * typed helpers parse its strings into ints or booleans, falling back to caller defaults. The
 * advertising identifiers are held in memory instead: they read as empty until setMDIDInfo has
 * been called, and after that the three getters read the stored object. The target SDK version
 * comes from the application held by SdkManager.
 */
package com.ly.core.utils;

import android.text.TextUtils;

import com.ly.core.SdkManager;
import com.ly.core.nativ.JniSysConfig;

/**
 * 系统配置
 */
public class SysConfig {
    public static final String SYSCONFIG_APPNAME = "appName";
    public static final String SYSCONFIG_PACKAGENAME = "packageName";
    public static final String SYSCONFIG_MODEL = "model";
    public static final String SYSCONFIG_OSVersion = "osVersion";
    public static final String SYSCONFIG_VERSIONNAME = "versionName";
    public static final String SYSCONFIG_VERSIONCODE = "versionCode";
    public static final String SYSCONFIG_KEY_APPID = "appId";
    public static final String SYSCONFIG_KEY_PROJECTId = "projectId";
    public static final String SYSCONFIG_KEY_CHANNELID = "channelId";
    public static final String SYSCONFIG_IMEI = "imei";
    public static final String SYSCONFIG_IMSI = "imsi";
    public static final String SYSCONFIG_DEVICEID = "deviceId";
    public static final String SYSCONFIG_WIFIMAC = "wifiMac";

    /*是否校验签名*/
    public static boolean sCheckSignature = false;

    public static class MDIDInfo {
        public String oaid = "";
        public String vaid = "";
        public String aaid = "";

        /**
         * A null argument leaves its field at the empty-string default, so the fields of a built
         * object are never null.
         */
        MDIDInfo(String strOAID, String strVAID, String strAAID) {
            if (null != strOAID) oaid = strOAID;
            if (null != strVAID) vaid = strVAID;
            if (null != strAAID) aaid = strAAID;
        }
    }

    /**
     * Stays null until setMDIDInfo runs, and each later call replaces the whole object.
     */
    public static SysConfig.MDIDInfo sMDIDInfo = null;

    public static void setMDIDInfo(String oaid, String vaid, String aaid) {
        sMDIDInfo = new SysConfig.MDIDInfo(oaid, vaid, aaid);
    }

    public static SysConfig.MDIDInfo getMDIDInfo() {
        return sMDIDInfo;
    }

    public static String getProperty(String key) {
        return JniSysConfig.nativeGetProperty(key);
    }

    /**
     * Any failure, including a null or non-numeric value from the native store, yields defValue;
     * for example "12" gives 12 and "abc" gives defValue.
     */
    public static int getPropertyInt(String key, int defValue) {
        try {
            return Integer.parseInt(getProperty(key));
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * A null or empty value returns defValue. Numeric text is true when nonzero, so "0" is false
     * and "2" is true. Other text goes to Boolean.parseBoolean, which is true only for "true" in
     * any case, so "yes" returns false rather than defValue.
     */
    public static boolean getPropertyBoolean(String key, boolean defValue) {
        String value = getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            final int i_value = Integer.parseInt(getProperty(key));
            return i_value != 0;

        } catch (Throwable e) {
            try {
                return Boolean.parseBoolean(getProperty(key));
            } catch (Throwable e1) {
                return defValue;
            }
        }
    }

    public static boolean isDebug() {
        // Only an exact 1 counts as debug; "2", a missing value or unparsable text all give false.
        return getPropertyInt("debug", 0) == 1;
    }

    public static boolean isDevelopmentDevice() {
        return getPropertyInt("developmentDevice", 0) == 1;
    }

    public static int getNetWorkState() {
        return JniSysConfig.getNetWorkState();
    }

    public static String getExtPath() {
        return "";
    }

    public static String getWritablePath() {
        return "";
    }

    public static String getDeviceId() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_DEVICEID);
    }

    public static String getWifiMac() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_WIFIMAC);
    }

    public static String getImei() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_IMEI);
    }

    public static String getImsi() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_IMSI);
    }

    public static String getOAID() {
        // Returns "" before setMDIDInfo has been called, otherwise the stored oaid.
        return getMDIDInfo() == null ? "" : getMDIDInfo().oaid;
    }

    public static String getVAID() {
        return getMDIDInfo() == null ? "" : getMDIDInfo().vaid;
    }

    public static String getAAID() {
        return getMDIDInfo() == null ? "" : getMDIDInfo().aaid;
    }

    public static String getModel() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_MODEL);
    }

    /**
     * Gives 0 when the entry is missing or not a whole number.
     */
    public static int getOSVersion() {
        return getPropertyInt(SYSCONFIG_OSVersion, 0);
    }

    public static String getPackageName() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_PACKAGENAME);
    }

    public static String getAppName() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_APPNAME);
    }

    public static int getTargetSdkVersion() {
        // Needs SdkManager to already hold an application; the value comes from the installed
        // app's ApplicationInfo, not from the native store.
        return SdkManager.getInstance().getApplication().getApplicationInfo().targetSdkVersion;
    }

    public static String getVersionName() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_VERSIONNAME);
    }

    public static String getVersionCode() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_VERSIONCODE);
    }

    public static String getAppid() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_KEY_APPID);
    }

    public static String getProjectId() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_KEY_PROJECTId);
    }

    public static String getChannelId() {
        return JniSysConfig.nativeGetProperty(SYSCONFIG_KEY_CHANNELID);
    }

    public static String getUserId() {
        // Prefixes whatever the native store returns for the device id; Java string concatenation
        // turns a null id into "android_null".
        return "android_" + getDeviceId();
    }

    public static String getMmid() {
        return "";
    }
}
