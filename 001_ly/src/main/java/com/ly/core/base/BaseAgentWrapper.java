/*
 * Base for the core side of a plugin agent. It runs a single init at a time and queues the
 * listeners that ask while init is running. A subclass's init reports its result by calling
 * onInitSuccess or onInitFail, which set the status and call each queued listener once; until one
 * of them is called, queued listeners hear nothing. It also checks runtime permissions through the
 * application context and offers empty lifecycle hooks for subclasses to override.
 */
package com.ly.core.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ly.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Core side of a plugin agent: init status (0 not inited, 1 initing, 2 inited, 3 init failed),
 * permissions and the lifecycle hooks the managers forward.
 */
public abstract class BaseAgentWrapper {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail();
    }

    private int mInitStatus = 0;
    /**
     * Listeners waiting on the current init. The list is replaced with a fresh one each time a
     * result is delivered.
     */
    private List<InitListener> mInitListenerList = new ArrayList<>();

    public abstract void init(Activity activity);

    public String getAgentName() {
        return getClass().getSimpleName();
    }

    public int getInitStatus() {
        return mInitStatus;
    }

    /**
     * Starts init unless it is running or done; the listener, when given, hears the result.
     */
    public void loadInit(Activity activity, InitListener initListener) {
        // Already inited: the listener is answered at once and is not queued.
        if (mInitStatus == 2) {
            if (null != initListener) initListener.onInitSuccess();
            return;
        }
        // After a failure (status 3) the listener is queued and init is tried again, because only
        // status 1 blocks a new call.
        if (null != initListener) mInitListenerList.add(initListener);
        // While status is 1, later callers only queue their listener, so several callers share one
        // init run.
        if (mInitStatus != 1) {
            mInitStatus = 1;
            init(activity);
        }
    }

    public void onInitSuccess() {
        mInitStatus = 2;
        // The list is swapped out before any callback runs. A listener that calls loadInit again
        // therefore queues into the new list instead of changing the one being iterated, which
        // would throw ConcurrentModificationException.
        for (InitListener initListener : takeInitListeners()) {
            initListener.onInitSuccess();
        }
    }

    public void onInitFail() {
        mInitStatus = 3;
        for (InitListener initListener : takeInitListeners()) {
            initListener.onInitFail();
        }
    }

    private List<InitListener> takeInitListeners() {
        List<InitListener> list = mInitListenerList;
        mInitListenerList = new ArrayList<>();
        return list;
    }

    /**
     * null means nothing is required, and checkPermissions treats it as granted.
     */
    public List<String> getNecessaryPermissionList() {
        return null;
    }

    public List<String> getOptionalPermissionList() {
        return null;
    }

    public boolean checkNecessaryPermission() {
        return checkPermissions(getNecessaryPermissionList());
    }

    public boolean checkOptionalPermission() {
        return checkPermissions(getOptionalPermissionList());
    }

    private static boolean checkPermissions(List<String> permissionList) {
        if (null == permissionList) {
            return true;
        }
        Context context = SdkManager.getInstance().getApplicationContext();
        for (String permission : permissionList) {
            // Checks against this process's pid and uid. The first permission that is not granted
            // ends the loop with false.
            if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isSupportMultipleProcess() {
        return false;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * True when the agent handled the back press.
     */
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onBecameBackground() {
    }

    public void onBecameForeground() {
    }
}
