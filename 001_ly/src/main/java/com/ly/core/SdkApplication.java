/*
 * Fans application and activity lifecycle events out to the plugin managers in getManagers order,
 * with SdkManager called before them where it takes part. Attaching the base context initialises
 * each manager. onCreate registers a single lifecycle callback, which runs the first-activity
 * setup and the permission request and switches between foreground and background. A
 * started-activity counter shared by start and stop fires foreground when it goes from 0 to 1 and
 * background when it returns to 0.
 */
package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ly.core.account.AccountManager;
import com.ly.core.ads.AdManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.base.BaseManager;
import com.ly.core.crash.CrashManager;
import com.ly.core.market.MarketManager;
import com.ly.core.pay.PayManager;
import com.ly.core.share.ShareManager;

/**
 * The SDK's Application, the one a game's manifest names: starts SdkManager and the plugin
 * managers, and hands them the activity lifecycle.
 */
public class SdkApplication extends Application {

    /**
     * Example: starting A and then B takes it to 1 and then 2, and only the first start fires
     * foreground; stopping both brings it back to 0 and fires background once.
     */
    private int mStartedCount = 0;
    /**
     * True until the first activity is created, so firstInit and the permission request run once
     * per process.
     */
    private boolean mIsFirstActivity = true;

    /**
     * The plugin managers, in the order they are started.
     */
    public static BaseManager[] getManagers() {
        // A new array is built on each call from getInstance results, and its order decides the
        // order in which every manager gets each lifecycle event.
        return new BaseManager[] {MarketManager.getInstance(), AdManager.getInstance(), AnalyticsManager.getInstance(),
                PayManager.getInstance(), ShareManager.getInstance(), AccountManager.getInstance(),
                CrashManager.getInstance()};
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SdkManager is attached before globleInit and before any manager, so it is set up before
        // any manager sees the context.
        SdkManager.getInstance().applicationAttachBaseContext(this, base);
        BaseManager.globleInit(base);
        for (BaseManager manager : getManagers()) {
            manager.init(base);
            manager.applicationAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkManager.getInstance().applicationOnCreate(this);
        for (BaseManager manager : getManagers()) {
            manager.applicationOnCreate(this);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SdkManager.getInstance().activityOnCreate(activity);
                for (BaseManager manager : getManagers()) {
                    // On the first activity, each manager gets firstInit right before its own
                    // activityOnCreate.
                    if (mIsFirstActivity) {
                        manager.firstInit(activity);
                    }
                    manager.activityOnCreate(activity);
                }
                // The flag is cleared only after the loop, so every manager gets firstInit; the
                // permission request then goes to that first activity.
                if (mIsFirstActivity) {
                    mIsFirstActivity = false;
                    BaseManager.requestPermission(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (BaseManager manager : getManagers()) {
                    manager.activityOnStart(activity);
                }
                if (++mStartedCount == 1) {
                    SdkManager.getInstance().onBecameForeground();
                    for (BaseManager manager : getManagers()) {
                        manager.onBecameForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SdkManager.activityOnResume(activity);
                for (BaseManager manager : getManagers()) {
                    manager.activityOnResume(activity);
                    // Permissions are checked on every resume, for each manager, right after its
                    // resume hook.
                    manager.checkPermission(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (BaseManager manager : getManagers()) {
                    manager.activityOnPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (BaseManager manager : getManagers()) {
                    manager.activityOnStop(activity);
                }
                // The pre-decrement pairs with the increment in onActivityStarted, so background
                // fires only when the last started activity stops.
                if (--mStartedCount == 0) {
                    SdkManager.getInstance().onBecameBackground();
                    for (BaseManager manager : getManagers()) {
                        manager.onBecameBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                for (BaseManager manager : getManagers()) {
                    manager.activityOnSaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // SdkManager hears of the destruction before the managers do.
                SdkManager.getInstance().activityOnDestroy(activity);
                for (BaseManager manager : getManagers()) {
                    manager.activityOnDestroy(activity);
                }
            }
        });
    }
}
