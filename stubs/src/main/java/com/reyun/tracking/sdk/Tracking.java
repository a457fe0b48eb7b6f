// Stand-in for the analytics SDK (com.reyun.tracking), see README: logs each call instead of reporting it.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

/**
 * initWithKeyAndChannelId ignores its Application and accepts any key or channel without checking
 * them.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static volatile boolean initialised;

    private Tracking() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        initialised = true;
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        if (!initialised) {
            Log.i(TAG, "setLoginSuccessBusiness " + accountId + " dropped: not initialised");
            return;
        }
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setEvent(String eventName) {
        if (!initialised) {
            Log.i(TAG, "setEvent " + eventName + " dropped: not initialised");
            return;
        }
        Log.i(TAG, "setEvent " + eventName);
    }
}
