/*
 * Finds plugin agent classes by scanning the dex files of the SDK class loader, creates those that
 * match a base class chosen by the subclass, and runs their permission-gated setup and lifecycle
 * callbacks. The expected order is: globleInit, then init(Context) to build the agent list, then
 * firstInit, then requestPermission. firstInit sets up agents that already hold their permissions
 * and gathers the missing ones into a shared set, which requestPermission then asks for.
 * onRequestPermissionsResult and checkPermission later set up agents whose conditions are met.
 * Activity and background callbacks reach only agents whose init status is 2, while application
 * callbacks reach every agent.
 */
package com.ly.core.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.ly.child.ActivityRequestCode;
import com.ly.child.BaseAgent;
import com.ly.core.SdkManager;
import com.ly.core.utils.ClassTool;
import com.ly.core.utils.SysConfig;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the base class that decides which of the discovered agents this manager owns.
 */
public abstract class BaseManager {

    /**
     * Permissions still missing across all agents of every manager, since the field is static. A
     * LinkedHashSet collapses duplicates, and the request order follows insertion order.
     */
    private static Set<String> sPermissionList = new LinkedHashSet<String>();
    /**
     * Time in milliseconds of the last requestPermission call. A value of 0 means no request has
     * been made; checkMDID and checkPermission measure their waiting windows from this stamp.
     */
    private static long sCheckPermissionTime = 0;
    /**
     * Names of candidate agent classes found by globleInit, shared by every manager instance.
     * Being a HashSet, its iteration order, and so the order of mAgentList, is not defined.
     */
    protected static Set<String> sAllClassNameList = new HashSet<String>();

    /**
     * Set by init(Context) from getPluginBaseClass. getAgent reads it, so it must be set before
     * initAgentList runs.
     */
    protected Class mPluginBaseClass;
    /**
     * Becomes true if any loaded agent reports support for multiple processes; initAgentList
     * accumulates it with OR.
     */
    protected boolean mIsSupportMultipleProcess = false;
    protected List<BaseAgent> mAgentList;
    /**
     * Guards initAgentList so that discovery runs once per instance.
     */
    protected boolean mInitAgentList = false;
    /**
     * Guards firstInit so that permission collection runs once per instance.
     */
    protected boolean mIsInitedAgent = false;
    /**
     * Set once a permission result with the SDK request code arrives. After that, checkPermission
     * stops waiting for optional permissions.
     */
    protected boolean mIsRequestPermissions = false;

    public BaseManager() {
        this.mAgentList = new ArrayList<BaseAgent>();
    }

    public static void globleInit(Context context) {
        // Clearing first makes a repeated call rescan instead of appending. The context argument
        // is not read.
        sAllClassNameList.clear();
        ClassLoader classLoader = SdkManager.getInstance().getClassLoader();
        initClassNameList(classLoader);
    }

    /**
     * 初始化classNameList
     */
    private static void initClassNameList(ClassLoader classLoader) {
        // Walks each dex element of the loader and keeps a class name only if all of these hold:
        // it has no '$' (so no nested classes) and no '_', it contains "Agent", it starts with one
        // of the three plugin prefixes, it loads, and it is a BaseAgent subtype. For example,
        // "com.ly.plugins.PayAgent" can pass, while "com.ly.plugins.PayAgent$1" and
        // "com.ly.plugins.Pay_Agent" are skipped. A loader that is not a BaseDexClassLoader adds
        // nothing.
        try {
            if (classLoader instanceof BaseDexClassLoader) {
                BaseDexClassLoader dexClassLoader = (BaseDexClassLoader) classLoader;
                Object pathList = ClassTool.getPathList(dexClassLoader);
                //获取所有dex包的路径
                Object elements = ClassTool.getDexElements(pathList);
                int elementsSize = Array.getLength(elements);
                //遍历所有dex包
                for (int i = 0; i < elementsSize; i++) {
                    Object element = Array.get(elements, i);
                    DexFile dex = (DexFile) ClassTool.getDexFile(element);
                    // An element without a dex file is skipped.
                    if (null == dex) continue;
                    //遍历当前dex包内的所有类名
                    for (Enumeration<String> entries = dex.entries(); entries.hasMoreElements(); ) {
                        String className = entries.nextElement();
                        if (className.contains("$")) continue;
                        if (className.contains("_")) continue;
                        if (!className.contains("Agent")) continue;
                        if (className.startsWith("com.ly.plugins.")
                                || className.startsWith("com.xiaomi.plugins.")
                                || className.startsWith("com.nearme.game.sdk.plugins.")) {
                            try {
                                // A class that fails to load is dropped silently, and the scan
                                // moves on to the next name.
                                Class<?> clazz = classLoader.loadClass(className);
                                if (BaseAgent.class.isAssignableFrom(clazz)) {
                                    sAllClassNameList.add(className);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure while reading the loader's internals ends the scan, keeping the names
            // gathered so far.
            System.out.println(th.toString());
        }
    }

    public static void requestPermission(Activity activity) {
        // The time is stamped even when nothing ends up being requested, which starts the waiting
        // windows in checkMDID and checkPermission.
        sCheckPermissionTime = System.currentTimeMillis();
        if (sPermissionList != null && sPermissionList.size() > 0) {
            if (sPermissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                // Rebuilding the set puts READ_PHONE_STATE first, and addAll then skips it as a
                // duplicate. So {CAMERA, READ_PHONE_STATE} becomes {READ_PHONE_STATE, CAMERA}, and
                // the system dialog asks for it first.
                Set<String> permissionList = new LinkedHashSet<String>();
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
                permissionList.addAll(sPermissionList);
                sPermissionList = permissionList;
            }
            // APP_enableWifiState 选项用来控制是否申请 WIFI 状态权限
            if (!SysConfig.getPropertyBoolean("APP_enableWifiState", true)) {
                // Both flags default to true, so these permissions are dropped only when the
                // config turns them off.
                sPermissionList.remove(Manifest.permission.ACCESS_WIFI_STATE);
            }
            // APP_enableLocation 选项用来控制是否申请 位置权限
            if (!SysConfig.getPropertyBoolean("APP_enableLocation", true)) {
                sPermissionList.remove(Manifest.permission.ACCESS_FINE_LOCATION);
                sPermissionList.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // If the config removed every entry, no dialog is shown.
            if (!sPermissionList.isEmpty()) {
                String[] permissions = new String[sPermissionList.size()];
                sPermissionList.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions,
                        ActivityRequestCode.REQUEST_PERMISSIONS_CODE);
            }
        }
    }

    public boolean checkMDID(BaseAgent pluginAgent) {
        // Returns true at once when device identifier info is already available; otherwise the
        // result depends on whether the agent lists READ_PHONE_STATE.
        if (SysConfig.getMDIDInfo() != null) {
            return true;
        }
        //如果必须权限包含READ_PHONE_STATE
        if (pluginAgent.getNecessaryPermissionList() != null) {
            // When the necessary list exists, it alone decides; the optional list is not consulted
            // even if it holds READ_PHONE_STATE.
            return !pluginAgent.getNecessaryPermissionList().contains(Manifest.permission.READ_PHONE_STATE);
        }
        //如果非必须权限包含READ_PHONE_STATE
        if (pluginAgent.getOptionalPermissionList() != null) {
            // The optional list decides only when the necessary list is null. With neither list,
            // the result becomes true once more than 3000 ms per requested permission have passed
            // since the last request. With 3 permissions, that is 9000 ms; with a stamp of 0, the
            // difference is huge and it returns true.
            return !pluginAgent.getOptionalPermissionList().contains(Manifest.permission.READ_PHONE_STATE);
        }
        //如果必须权限和非必须权限为null,等待权限申请超时
        return System.currentTimeMillis() - sCheckPermissionTime > sPermissionList.size() * 3000;
    }

    public void init() {
    }

    public void init(Context context) {
        // The base class must be set before initAgentList, because getAgent reads it for every
        // discovered class.
        this.mPluginBaseClass = getPluginBaseClass();
        this.initAgentList();
    }

    /**
     * 权限检查通过后初始化插件
     */
    public void initAgent(BaseAgent pluginAgent, Activity activity) {
        // A null second argument is passed to loadInit.
        pluginAgent.loadInit(activity, null);
    }

    public boolean isSupportMultipleProcess() {
        return this.mIsSupportMultipleProcess;
    }

    /**
     * 检查各插件权限，满足条件的插件执行初始化
     */
    public void checkPermission(Activity activity) {
        // Only agents with init status 0 are considered. An agent is set up when its necessary
        // permissions pass, checkMDID passes, and either its optional permissions pass or the
        // optional wait is over. The wait lasts while no SDK permission result has arrived and
        // either no request was made or no more than 5000 ms per requested permission has passed.
        // With 2 permissions, an agent missing optional ones is held for 10000 ms after
        // requestPermission.
        for (BaseAgent plugin : this.mAgentList) {
            if (plugin.getInitStatus() != 0) continue;
            //必须权限集合
            if (plugin.checkNecessaryPermission() == false) continue;
            //首次申请IMEI前获取设备信息返回为空
            if (checkMDID(plugin) == false) continue;
            //非必须权限集合
            if (plugin.checkOptionalPermission() == false
                    && mIsRequestPermissions == false
                    && (sCheckPermissionTime == 0
                    || System.currentTimeMillis() - sCheckPermissionTime
                    <= sPermissionList.size() * 5000)) continue;
            initAgent(plugin, activity);
        }
    }

    protected abstract String getPluginsPackagePath();

    protected abstract Class getPluginBaseClass();

    protected void initAgentList() {
        if (this.mInitAgentList) {
            return;
        }
        // The flag is set before the empty check. So a call made while the class list is still
        // empty also stops later calls from loading agents.
        this.mInitAgentList = true;
        if (sAllClassNameList == null || sAllClassNameList.size() == 0) {
            return;
        }
        ClassLoader classLoader = SdkManager.getInstance().getClassLoader();
        BaseAgent pluginAgent;
        Iterator<String> iterator = sAllClassNameList.iterator();
        while (iterator.hasNext()) {
            String className = iterator.next();
            try {
                // Loading or creation failures, including a null base class, are caught per class,
                // so one bad agent does not stop the others.
                Class<?> clazz = classLoader.loadClass(className);
                pluginAgent = this.getAgent(clazz);
                if (pluginAgent != null) {
                    this.addAgent(pluginAgent);
                    this.mIsSupportMultipleProcess |= pluginAgent.isSupportMultipleProcess();
                }
            } catch (Exception e) {
            }
        }
    }

    public void addAgent(BaseAgent pluginAgent) {
        this.mAgentList.add(pluginAgent);
    }

    public BaseAgent getAgent(Class clazz) {
        BaseAgent agent = null;
        // A class outside this manager's base class gives null. A public static no-argument
        // getInstance is tried first. If that lookup or call throws, a public no-argument
        // constructor is tried, and null is returned when both fail.
        if (this.mPluginBaseClass.isAssignableFrom(clazz)) {
            try {
                Method getInstanceMethod = clazz.getMethod("getInstance");
                agent = (BaseAgent) getInstanceMethod.invoke(null);
            } catch (Exception e) {
                try {
                    agent = (BaseAgent) clazz.newInstance();
                } catch (Exception e2) {
                }
            }
        }
        return agent;
    }

    public BaseAgent getAgentByName(String agentName) {
        // Returns the first agent whose name matches ignoring case, or null when none matches. A
        // null agentName throws inside the try and also gives null.
        synchronized (this) {
            try {
                Iterator<BaseAgent> iterator = this.mAgentList.iterator();
                BaseAgent pluginAgent;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }
                    pluginAgent = iterator.next();
                } while (!agentName.equalsIgnoreCase(pluginAgent.getAgentName()));
                return pluginAgent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        // Application callbacks go to every agent, whatever its init status.
        for (BaseAgent pluginAgent : this.mAgentList) {
            pluginAgent.applicationAttachBaseContext(application, context);
        }
    }

    public void applicationOnCreate(Application application) {
        for (BaseAgent pluginAgent : this.mAgentList) {
            pluginAgent.applicationOnCreate(application);
        }
    }

    public void firstInit(Activity activity) {
        if (this.mIsInitedAgent) {
            return;
        }
        this.mIsInitedAgent = true;
        // Runtime permissions start at API 23. On older versions, this method does nothing beyond
        // setting the guard flag, so no agent is set up here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> necessaryPermissionList = null;
            Iterator<BaseAgent> iterator = this.mAgentList.iterator();
            while (iterator.hasNext()) {
                BaseAgent pluginAgent = iterator.next();
                // For each agent with status 0, gathers the necessary and optional permissions it
                // lists that are not yet granted.
                if (pluginAgent.getInitStatus() == 0) {
                    necessaryPermissionList = new ArrayList<>();
                    if (pluginAgent.getNecessaryPermissionList() != null
                            && pluginAgent.getNecessaryPermissionList().size() > 0) {
                        for (String permission : pluginAgent.getNecessaryPermissionList()) {
                            if (ActivityCompat.checkSelfPermission(activity, permission)
                                    != PackageManager.PERMISSION_GRANTED) {
                                necessaryPermissionList.add(permission);
                            }
                        }
                    }
                    List<String> optionalPermissionList = new ArrayList<>();
                    if (pluginAgent.getOptionalPermissionList() != null
                            && pluginAgent.getOptionalPermissionList().size() > 0) {
                        for (String permission : pluginAgent.getOptionalPermissionList()) {
                            if (ActivityCompat.checkSelfPermission(activity, permission)
                                    != PackageManager.PERMISSION_GRANTED) {
                                optionalPermissionList.add(permission);
                            }
                        }
                    }
                    // An agent that already holds every listed permission is set up right away.
                    // Otherwise, its missing permissions join the shared set that
                    // requestPermission will ask for.
                    if (necessaryPermissionList.isEmpty() && optionalPermissionList.isEmpty()) {
                        initAgent(pluginAgent, activity);
                        continue;
                    }
                    if (necessaryPermissionList.isEmpty() && optionalPermissionList.isEmpty()) {
                        continue;
                    }
                    if (sPermissionList == null) sPermissionList = new LinkedHashSet<String>();
                    sPermissionList.addAll(necessaryPermissionList);
                    sPermissionList.addAll(optionalPermissionList);
                }
            }
        }
    }

    /**
     * Unlike the other forwarders, exceptions here are not caught and reach the caller.
     */
    public void activityOnCreate(Activity activity) {
        for (BaseAgent pluginAgent : this.mAgentList) {
            if (pluginAgent.getInitStatus() == 2) {
                pluginAgent.onCreate(activity);
            }
        }
    }

    public void activityOnResume(Activity activity) {
        // Only agents with status 2 get the call. A Throwable from one agent is swallowed, but it
        // also skips the agents after it in the list; the forwarders below behave the same way.
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onResume(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnPause(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onPause(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnDestroy(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onDestroy(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnStart(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onStart(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnRestart(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onRestart(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnStop(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onStop(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onNewIntent(activity, intent);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnBackPressed(Activity activity) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onBackPressed(activity);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // requestCode is passed to agents unfiltered, so each agent sees every activity result.
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onConfigurationChanged(activity, newConfig);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onRestoreInstanceState(activity, savedInstanceState);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle bundle) {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onSaveInstanceState(activity, bundle);
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void onBecameBackground() {
        // Changes between background and foreground follow the same status 2 filter as the
        // activity callbacks.
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onBecameBackground();
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void onBecameForeground() {
        try {
            for (BaseAgent pluginAgent : this.mAgentList) {
                if (pluginAgent.getInitStatus() == 2) {
                    pluginAgent.onBecameForeground();
                }
            }
        } catch (Throwable ex) {
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the SDK's own request code marks permissions as answered. The check below, however,
        // runs for any request code, so results from other requests also retry pending agents.
        if (requestCode == ActivityRequestCode.REQUEST_PERMISSIONS_CODE) {
            mIsRequestPermissions = true;
        }
        checkPermission(activity);
    }

}
