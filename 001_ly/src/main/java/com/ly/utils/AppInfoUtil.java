package com.ly.utils;

import android.text.TextUtils;

import com.ly.core.SdkManager;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.SysConfig;

/**
 * 应用基础信息获取工具类
 */
public class AppInfoUtil {
    /**
     * 获得当前进程的名字
     *
     * @return 进程名称
     */
    public static String getCurrentProcessName() {
        return AppUtils.getCurrentProcessName();
    }

    /**
     * 判断是否为主进程
     *
     * @return false 不在主进程, true 在主进程
     */
    public static boolean isMainProcess() {
        return AppUtils.isMainProcess();
    }

    /**
     * 获取指定key的属性值
     *
     * @param key 属性key
     * @return 属性值
     */
    public static String getProperty(String key) {
        return SysConfig.getProperty(key);
    }

    /**
     * 获取指定key的属性值
     *
     * @param key 属性key
     * @return 属性值
     */
    public static int getPropertyInt(String key, int defValue) {
        // Same parsing rule as SysConfig.getPropertyInt: any failure, including null, returns
        // defValue.
        try {
            return Integer.parseInt(getProperty(key));
        } catch (Throwable e) {
            return defValue;
        }
    }


    /**
     * Mirrors SysConfig.getPropertyBoolean: empty falls back to defValue, integers map nonzero to
     * true, other text is true only for "true" ignoring case.
     */
    public static boolean getPropertyBoolean(String key, boolean defValue) {
        String value = getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Reads the property again rather than reusing value, so each branch parses a fresh
            // native lookup.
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

    /**
     * 配置了"debug = 1"时为调试版本
     *
     * @return 是否为调试版本
     */
    public static boolean isDebug() {
        // True only when the "debug" property parses to exactly 1.
        return SysConfig.isDebug();
    }

    /**
     * 配置了"developmentDevice = 1"时为开发调试设备
     *
     * @return 是否是开发调试设备
     */
    public static boolean isDevelopmentDevice() {
        // True only when the "developmentDevice" property parses to exactly 1.
        return SysConfig.isDevelopmentDevice();
    }

    /**
     * 获取设备id(安卓设备)
     *
     * @return 设备id
     */
    public static String getDeviceId() {
        return SysConfig.getDeviceId();
    }

    /**
     * 获取wifiMac(安卓设备)
     *
     * @return Mac地址
     */
    public static String getWifiMac() {
        return SysConfig.getWifiMac();
    }

    /**
     * 获取设备唯一编号(安卓设备)
     *
     * @return 设备唯一编号
     */
    public static String getImei() {
        return SysConfig.getImei();
    }

    /**
     * 获取手机卡唯一编号(安卓设备)
     *
     * @return 手机卡唯一编号
     */
    public static String getImsi() {
        return SysConfig.getImsi();
    }

    /**
     * 获取oaid(安卓设备)
     *
     * @return 安卓oaid
     */
    public static String getOAID() {
        // Returns "" until SysConfig.setMDIDInfo has been called.
        return SysConfig.getOAID();
    }

    /**
     * 获取vaid(安卓设备)
     *
     * @return 安卓vaid
     */
    public static String getVAID() {
        return SysConfig.getVAID();
    }

    /**
     * 获取aaid(安卓设备)
     *
     * @return 安卓aaid
     */
    public static String getAAID() {
        return SysConfig.getAAID();
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        return SysConfig.getModel();
    }

    /**
     * 获取操作系统的版本
     *
     * @return 操作系统的版本
     */
    public static int getOSVersion() {
        // Returns 0 when the osVersion property is missing or not an integer.
        return SysConfig.getOSVersion();
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return SysConfig.getPackageName();
    }

    /**
     * 获取app名
     *
     * @return app名
     */
    public static String getAppName() {
        return SysConfig.getAppName();
    }

    /**
     * 获取android_target_sdk_version
     *
     * @return android_target_sdk_version
     */
    public static int getTargetSdkVersion() {
        return SysConfig.getTargetSdkVersion();
    }

    /**
     * 获取版本
     *
     * @return 版本
     */
    public static String getVersionName() {
        return SysConfig.getVersionName();
    }

    /**
     * 获取versionCode
     *
     * @return versionCode
     */
    public static String getVersionCode() {
        return SysConfig.getVersionCode();
    }

    /**
     * 获取appId
     *
     * @return appId
     */
    public static String getAppId() {
        return SysConfig.getAppid();
    }

    /**
     * 获取projectId
     *
     * @return projectId
     */
    public static String getAppProjectId() {
        return SysConfig.getProjectId();
    }

    /**
     * 获取appChannelId
     *
     * @return appChannelId
     */
    public static String getAppChannelId() {
        return SysConfig.getChannelId();
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public static String getUserId() {
        // Always starts with "android_" followed by the device id.
        return SysConfig.getUserId();
    }

    /**
     * 根据包名检查是否安装
     *
     * @param packageName 包名
     * @return true已安装，false：未安装
     */
    public static boolean checkAppInstalled(String packageName) {
        return SdkManager.getInstance().checkAppInstalled(packageName);
    }

}
