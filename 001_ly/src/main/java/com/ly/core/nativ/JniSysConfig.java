/*
 * Gathers device, network and app identity values into a string map and reports a coarse network
 * state, next to two declared native entry points. initDeviceInfo builds the map section by
 * section, each gated by its flag or a granted permission, and turns a null identifier into an
 * empty string where it checks for null. getSubId and isUsableSubIdValue call static
 * SubscriptionManager methods by reflection so the phone section can ask for the default
 * subscription, and the no-argument TelephonyManager calls serve as a fallback when reflection
 * fails. getNetWorkState turns the active connection into a small integer code.
 */
package com.ly.core.nativ;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.ly.core.SdkManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JniSysConfig {

    public static native void nativeInitDeviceInfo();
    public static native String nativeGetProperty(String key);

    /**
     * Checks the permission against this process's own pid and uid, so the answer matches what the
     * running app holds; a null permission throws instead of being passed on.
     */
    private static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Tries the default data, then SMS, then voice, then the generic default subscription,
     * stopping at the first value isUsableSubIdValue accepts; the generic default is returned
     * unchecked. Example: data gives -1 (not usable), SMS gives 2 (usable), so 2 is returned. Any
     * reflection failure returns the last value reached, starting from -1.
     */
    private static int getSubId() {
        int subId = -1;
        try {
            Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultDataSubscriptionId");
            // These methods are static, so invoke ignores the Class object passed as the receiver.
            subId = (Integer)getDefaultDataSubscriptionId.invoke(SubscriptionManagerClass);
            if (!isUsableSubIdValue(subId)) {
                Method getDefaultSmsSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultSmsSubscriptionId");
                subId = (Integer)getDefaultSmsSubscriptionId.invoke(SubscriptionManagerClass);
                if (!isUsableSubIdValue(subId)) {
                    Method getDefaultVoiceSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultVoiceSubscriptionId");
                    subId = (Integer)getDefaultVoiceSubscriptionId.invoke(SubscriptionManagerClass);
                    if (!isUsableSubIdValue(subId)) {
                        Method getDefaultSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultSubscriptionId");
                        subId = (Integer)getDefaultSubscriptionId.invoke(SubscriptionManagerClass);
                    }
                }
            }
        } catch (Throwable e) {

        }
        return subId;
    }

    /**
     * Any failed lookup or call yields false, which makes getSubId move on to its next source.
     */
    private static boolean isUsableSubIdValue(int subId) {
        try {
            Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method isUsableSubIdValue = SubscriptionManagerClass.getDeclaredMethod("isUsableSubIdValue", new Class[] {int.class});
            return (Boolean)isUsableSubIdValue.invoke(SubscriptionManagerClass, subId);
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Returns a new map on each call. packageName is always present, the three app-info keys
     * appear together or not at all, and projectId and channelId appear only when the channel
     * splits into at least two parts.
     */
    public static HashMap<String, String> initDeviceInfo(boolean enablePhoneInfo, boolean enableWifiMac, boolean enableAndroidId) {
        Context context = SdkManager.getInstance().getApplication();
        HashMap<String, String> hashMap = new HashMap<String, String>();

        /*** init phone info map start **/
        if (enablePhoneInfo) { // android.permission.READ_PHONE_STATE
            // Without READ_PHONE_STATE neither the imei nor the imsi key is added, not even as an
            // empty string.
            if (checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager)(context.getSystemService(Context.TELEPHONY_SERVICE));
                String imei = null;
                try {
                    // On recent Android versions getDeviceId can throw SecurityException for
                    // ordinary apps; it is caught, so imei ends up as "".
                    imei = telephonyManager.getDeviceId();
                } catch (Throwable e) {
                }
                if (imei == null) {
                    imei = "";
                }
                hashMap.put("imei", imei);

                // Looks up the per-subscription overload, trying an int parameter first and then a
                // long one. If neither exists the reference stays null, the invoke below throws,
                // and control falls to the no-argument call.
                Method getSubscriberId = null;
                try {
                    getSubscriberId = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", new Class[] {int.class});
                } catch (NoSuchMethodException e) {
                    try {
                        getSubscriberId = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", new Class[] {long.class});
                    } catch (NoSuchMethodException e2) {

                    }
                }

                String imsi = null;
                try {
                    int subId = getSubId();
                    imsi = (String)getSubscriberId.invoke(telephonyManager, subId);
                } catch (Throwable e) {
                    try {
                        imsi = telephonyManager.getSubscriberId();
                    } catch (Throwable e2) {
                    }
                }

                // When no subscriber ID is found, the SIM operator code is stored under the same
                // "imsi" key, so that value is not always a subscriber ID. A non-empty IMSI skips
                // this branch and is kept as is.
                if (TextUtils.isEmpty(imsi)) {
                    // Fall back to the SIM operator code
                    Method getSimOperator = null;
                    try {
                        getSimOperator = telephonyManager.getClass().getDeclaredMethod("getSimOperator", new Class[] {int.class});
                    } catch (NoSuchMethodException e) {
                        try {
                            getSimOperator = telephonyManager.getClass().getDeclaredMethod("getSimOperator", new Class[] {long.class});
                        } catch (NoSuchMethodException e2) {

                        }
                    }

                    try {
                        int subId = getSubId();
                        // Same pattern as above: reflective per-subscription call first, and the
                        // no-argument getSimOperator when the lookup or call fails.
                        imsi = (String)getSimOperator.invoke(telephonyManager, subId);
                    } catch (Throwable e) {
                        try {
                            imsi = telephonyManager.getSimOperator();
                        } catch (Throwable e2) {
                        }
                    }
                    if (imsi == null) {
                        imsi = "";
                    }
                }

                hashMap.put("imsi", imsi);
            }
        }
        /**** init phone info map end ***/

        /*** init wifi mac map start **/
        if (enableWifiMac) {
            if (checkSelfPermission(context, "android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        // Only an interface named wlan0, in any letter case, is used; if several
                        // matched, the last one written would win.
                        if (!nif.getName().equalsIgnoreCase("wlan0")) {
                            continue;
                        }

                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            continue;
                        }

                        StringBuilder macHex = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two lowercase hex digits with no separator, and
                            // negative bytes print unsigned. Example: bytes 0x0A, 0xFF give
                            // "0aff", so a six-byte address gives 12 characters.
                            macHex.append(String.format("%02x", b));
                        }

                        String wifiMac = macHex.toString();
                        hashMap.put("wifiMac", wifiMac);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**** init wifi mac map end ***/

        /*** init android id map start **/
        if (enableAndroidId) {
            String androidId = null;
            try {
                // A failed or null lookup still adds the deviceId key, with an empty value.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
            }
            if (androidId == null) {
                androidId = "";
            }
            hashMap.put("deviceId", androidId);
        }
        /**** init android id map end ***/

        /*** init apkInfo map start **/
        String packageName = context.getPackageName();
        hashMap.put("packageName", packageName);

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Any failure here drops all three of appName, versionName and versionCode together.
            // The label may be a string resource or a literal string.
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String versionName = packageInfo.versionName;
            // The integer version code is stored as a decimal string, e.g. 12 becomes "12".
            String versionCode = String.valueOf(packageInfo.versionCode);

            hashMap.put("appName", appName);
            hashMap.put("versionName", versionName);
            hashMap.put("versionCode", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**** init apkInfo map end ***/

        /*** set projectId&&channelId start**/
        try {
            // Probing the class first turns an absent SDK into a ClassNotFoundException caught
            // below; only that exception is caught here, so anything else thrown by getChannel
            // leaves the method.
            Class.forName("com.bytedance.hume.readapk.HumeSDK");
            String channel = HumeSDK.getChannel(context);
            if(TextUtils.isEmpty(channel)==false) {
                // Splits on underscores and uses the first two parts. Example: "12_34_x" gives
                // projectId "12" and channelId "34", while "12" alone adds neither key.
                String[] ch = channel.split("_");
                if(ch!=null&&ch.length>=2) {
                    hashMap.put("projectId", ch[0]);
                    hashMap.put("channelId", ch[1]);
                }
            }
        }catch (ClassNotFoundException e){
            //未引入HumeSDK,不作处理
        }
        /**** set projectId&&channelId end ***/

        return hashMap;
    }

    // 0:未设置网络 1:3G/2G 2:wifi -1:无网络
    public static int getNetWorkState() {
        // Any exception, including a null service or network info, falls through to the final
        // return of 0.
        try {
            ConnectivityManager cm = (ConnectivityManager)(SdkManager.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo ninfo = cm.getActiveNetworkInfo();
            if (ninfo != null) {
                // An available WIFI connection gives 2, MOBILE gives 1, any other type gives 0,
                // and an active but unavailable network gives -1.
                if (ninfo.isAvailable()) {
                    int nType = ninfo.getType();
                    if (nType == ConnectivityManager.TYPE_WIFI) {
                        return 2;
                    } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            } else {
                // With no active network, the mobile network's state is checked directly;
                // CONNECTED gives 1, anything else gives -1.
                boolean isMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
                if (isMobile) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (Throwable e) {
        }

        return 0;
    }
}
