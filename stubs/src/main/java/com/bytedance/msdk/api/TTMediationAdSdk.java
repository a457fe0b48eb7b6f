// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: keeps the config; settings "arrive" on the main looper after initialize.
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real SDK, which fetches its settings over the network, initialize fetches nothing
 * here and cannot fail: one posted task sets loaded and calls the callbacks.
 */
public class TTMediationAdSdk {
    private static final List<TTSettingConfigCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static volatile TTAdConfig config;
    private static volatile boolean loaded;

    private TTMediationAdSdk() {
    }

    public static void initialize(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTMediationAdSdk", "initialize appId=" + (adConfig == null ? null : adConfig.getAppId()));
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            for (TTSettingConfigCallback callback : CALLBACKS) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return loaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        CALLBACKS.add(callback);
        if (loaded) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (CALLBACKS.contains(callback)) {
                    callback.configLoad();
                }
            });
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }
}
