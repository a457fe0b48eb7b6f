package com.ly.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.ly.core.nativ.JniSdkManager;

/**
 * The UI thread's handler, and the native core's update loop on it.
 */
public class ThreadUtil {
    /**
     * Milliseconds, because the value goes straight to Handler.postDelayed.
     */
    private static final long NATIVE_UPDATE_INTERVAL = 100;

    private static Handler sHandler;
    private static boolean sIsNativeUpdate = false;

    public static void init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        init();
        return sHandler;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the UI thread the runnable finishes before this method returns, so the caller sees
        // its effects at once; from any other thread it runs later.
        if (isUiThread()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Ticks JniSdkManager.nativeUpdate on the UI thread from now on; a second call changes nothing.
     */
    public static void startNativeUpdate() {
        if (sIsNativeUpdate) {
            return;
        }
        sIsNativeUpdate = true;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The next tick is posted only after nativeUpdate returns, so ticks never overlap.
                // The period is 100 ms plus the time the update itself takes.
                JniSdkManager.nativeUpdate();
                getHandler().postDelayed(this, NATIVE_UPDATE_INTERVAL);
            }
        });
    }
}
