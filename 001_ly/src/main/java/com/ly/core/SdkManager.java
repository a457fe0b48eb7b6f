/*
 * A process-wide singleton that ties Android application and activity lifecycle events to the
 * native layer in JniSdkManager, and routes game requests to MarketManager, ShareManager, MiniApp
 * and VCoreSDKApi. The application hooks load the native library and set up storage first; later,
 * init or activityOnCreate sets mIsInit and nativeInit runs the native start-up once. Most entry
 * points hop onto the UI thread through ThreadUtil and keep one pending callback per feature
 * (exit, market jump, anti-addiction info), so a newer request replaces the older callback. A
 * market jump sets a flag that onBecameForeground turns into a delayed return report. A stored
 * download id that stays nonzero during a download blocks a second download.
 */
package com.ly.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import au.takingdata.facade.VCoreSDKApi;

import com.ly.child.BaseAccountAgent;
import com.ly.child.PluginUtil;
import com.ly.core.market.MarketManager;
import com.ly.core.miniapp.MiniApp;
import com.ly.core.nativ.JniSdkManager;
import com.ly.core.share.ShareManager;
import com.ly.core.ui.AppInfoDialog;
import com.ly.core.ui.UserAgreementActivity;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.DownloadManagerUtil;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.Rect;
import com.ly.core.utils.SafeInsetsUtils;
import com.ly.core.utils.SysConfig;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;
import com.lyres.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdkManager
{
    /**
     * Called at most once per successful jump, from the delayed task in onJumpReturn after the app
     * comes back to the foreground.
     */
    public interface JumpMarketCallback
    {
        void onJumpReturn();
    }

    /**
     * Receives the result of whichever exit path openExitGame took; a true value is followed by
     * finishing the current activity and killing the process.
     */
    public interface ExitGameCallback
    {
        void onExitGame(boolean bConfirmExit);
    }

    /**
     * Filled in by doGetAntiAddictionInfo; onFailure(0) comes straight from that method when no
     * account agent exists, and other codes come from onGetAntiAddictionInfoFail.
     */
    public interface GetAntiAddictionInfoCallback
    {
        void onSuccess(String userId, int cpcsAge);

        void onFailure(int errorFrom);
    }

    private static SdkManager mInstance = null;
    /**
     * These Activities are held statically; getMainActivity and getCurrentActivity each fall back
     * to the other, so either getter may return the same object or null.
     */
    private static Activity mCurrentActivity = null;
    private static Activity mMainActivity = null;
    private static Application mApplication = null;

    /**
     * Ensures the delayed doAppUpdate is scheduled only on the first init call, however often init
     * is repeated.
     */
    private boolean mIsFirstEnter = false;
    /**
     * True from a successful jumpMarket or jumpVirtualBox until the delayed task in onJumpReturn
     * reports the return.
     */
    private boolean mIsJumpingMarket = false;
    private boolean mIsInit = false;
    /**
     * Kept separate from mIsInit because nativeInit only proceeds after mIsInit is set, and must
     * run its native calls only once.
     */
    private boolean mIsNativeInit = false;

    /**
     * Supplied by the host; isMoreGame depends only on whether this is non-null, and isExitGame
     * checks it second.
     */
    private Runnable mOpenMoreGameExecute = null;
    private Runnable mOpenExitGameExecute = null;

    private ExitGameCallback mExitGameCallback = null;

    private JumpMarketCallback mJumpMarketCallback = null;

    private GetAntiAddictionInfoCallback mGetAntiAddictionInfoCallback = null;

    /**
     * Zero means no download in progress; set from dm.download and reset to zero on success,
     * failure, cancel or a reported progress of 100.
     */
    private long mDownloadId;
    private Vibrator mVibrator;

    /**
     * Listeners waiting for the user to agree; onUserAgreementChanged empties it as each one is
     * notified.
     */
    private List<PluginUtil.UserAgreementListener> mUserAgreementListenerList = new ArrayList<>();

    private SdkManager()
    {

    }

    /**
     * Stays null when VCoreSDKApi.getInstance throws, which makes checkJumpVirtualBox false and
     * jumpVirtualBox a no-op.
     */
    private VCoreSDKApi mVCoreSDKApi = null;

    /**
     * The first call also runs ThreadUtil.init and tries to fetch VCoreSDKApi; any Throwable from
     * that, including a linkage error, is swallowed and leaves the field null.
     */
    public static SdkManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new SdkManager();
            ThreadUtil.init();
            try
            {
                mInstance.mVCoreSDKApi = VCoreSDKApi.getInstance();
            }
            catch (Throwable t)
            {
            }
        }
        return mInstance;
    }

    //SDK是否初始化
    public boolean isInit()
    {
        return mIsInit;
    }

    //可以重复调用
    public void init(Activity activity)
    {
        // Each call replaces the main activity; native start-up happens only on the first call
        // that finds mIsInit false, whether here or in activityOnCreate.
        mMainActivity = activity;

        if (!mIsInit)
        {
            mIsInit = true;
            nativeInit();
        }

        if (!mIsFirstEnter)
        {
            mIsFirstEnter = true;
            // After 3000 ms the update check uses whatever getCurrentActivity returns at that
            // moment, which may differ from the activity passed in.
            ThreadUtil.getHandler().postDelayed(() -> doAppUpdate(getCurrentActivity()), 3000);
        }
    }

    public void nativeInit()
    {
        // Does nothing until mIsInit is true, then runs only once; the native init, first-activity
        // init and update loop start in this order.
        if (mIsInit && !mIsNativeInit)
        {
            mIsNativeInit = true;
            JniSdkManager.nativeInit(1);//初始化
            JniSdkManager.nativeFirstActivityInit(); //首次Activity初始化
            ThreadUtil.startNativeUpdate();//开启UpdateLoop
        }
    }

    //获取虚拟框框api
    public VCoreSDKApi getVCoreSDKApi()
    {
        return mVCoreSDKApi;
    }

    //获取类加载器
    public ClassLoader getClassLoader()
    {
        return getClass().getClassLoader();
    }

    public Application getApplication()
    {
        return mApplication;
    }

    public void applicationAttachBaseContext(Application application, Context context)
    {
        // Sets mApplication before anything else so getApplicationContext works before
        // applicationOnCreate; then loads the lygame library and initialises AppUtils with the
        // base context and LocalStorageUtil with the application.
        mApplication = application;
        System.loadLibrary("lygame");
        AppUtils.init(context);
        LocalStorageUtil.init(application);
    }

    public void applicationOnCreate(Application application)
    {
        mApplication = application;
    }

    public Context getApplicationContext()
    {
        // Throws NullPointerException if neither application hook has run yet.
        return mApplication.getApplicationContext();
    }

    public Activity getMainActivity()
    {
        return null != mMainActivity ? mMainActivity : mCurrentActivity;
    }

    public Activity getCurrentActivity()
    {
        return null != mCurrentActivity ? mCurrentActivity : mMainActivity;
    }

    public void setMainActivity(Activity activity)
    {
        mMainActivity = activity;
    }

    public void activityOnCreate(Activity activity)
    {
        mCurrentActivity = activity;

        // Lets native start-up begin from the first activity creation even when init is never
        // called.
        if (!mIsInit)
        {
            mIsInit = true;
            nativeInit();
        }
    }

    public void activityOnDestroy(Activity activity)
    {
        // The destroyed activity is not compared with the stored one; with a main activity set,
        // any destroy clears the current one so getCurrentActivity falls back to the main
        // activity.
        if (null != mMainActivity)
        {
            mCurrentActivity = null;
        }
    }

    public static void activityOnResume(Activity activity)
    {
        mCurrentActivity = activity;
    }

    public void onBecameForeground()
    {
        JniSdkManager.nativeOnBecameForeground();
        // A pending market jump reports its return only after the native layer has been told about
        // the foreground change.
        onJumpReturn();
    }

    public void onBecameBackground()
    {
        JniSdkManager.nativeOnBecameBackground();
    }

    //检查包名是否已安装
    public boolean checkAppInstalled(String packageName)
    {
        Context context = getApplicationContext();

        PackageInfo packageInfo;
        // Any exception, such as the not-found error for a missing package, makes the result
        // false.
        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null)
            {
                return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    //显示toast消息，可在任意线程调用
    public void showToast(String msg)
    {
        ThreadUtil.runOnUiThread(() -> ToastUtil.show(msg));
    }

    //设置更多游戏回调
    public void setOpenMoreGame(Runnable runnable)
    {
        mOpenMoreGameExecute = runnable;
    }

    //是否有更多游戏功能
    public boolean isMoreGame()
    {
        return null != mOpenMoreGameExecute;
    }

    //打开更多游戏，可在任意线程调用
    public void openMoreGame()
    {
        ThreadUtil.runOnUiThread(() -> {
            if (null != mOpenMoreGameExecute)
            {
                mOpenMoreGameExecute.run();
            }
        });
    }

    //设置退出游戏回调
    public void setOpenExitGame(Runnable runnable)
    {
        mOpenExitGameExecute = runnable;
    }

    //是否有退出游戏功能
    public boolean isExitGame()
    {
        // Uses the same precedence as openExitGame: the market exit interface, then the host
        // runnable, then the config flag useDefaultExitGame equal to 1.
        if (MarketManager.getInstance().hasExitAppInterface())
        {
            return true;
        }

        if (null != mOpenExitGameExecute)
        {
            return true;
        }

        if (SysConfig.getPropertyInt("useDefaultExitGame", 0) == 1)
        {
            return true;
        }

        return false;
    }

    //打开退出游戏，可在任意线程调用
    public void openExitGame(Activity activity, ExitGameCallback exitGameCallback)
    {
        // The callback is stored before posting, so it receives the result of any exit path,
        // including the default dialog.
        mExitGameCallback = exitGameCallback;

        ThreadUtil.runOnUiThread(() -> {
            if (MarketManager.getInstance().hasExitAppInterface())
            {
                MarketManager.getInstance().openExitInterface(activity);
            }
            else if (null != mOpenExitGameExecute)
            {
                mOpenExitGameExecute.run();
            }
            else if (SysConfig.getPropertyInt("useDefaultExitGame", 0) == 1)
            {
                openDefaultExitGame(activity);
            }
            else
            {
                // With no exit UI available this acts as an immediate confirmation, which finishes
                // the activity and ends the process.
                onConfirmExitGame(true);
            }
        });
    }

    //获取防沉迷信息
    public void doGetAntiAddictionInfo(Activity activity, GetAntiAddictionInfoCallback getAntiAddictionInfoCallback)
    {
        // Stored so the later success or failure calls can reach it; without an account agent it
        // fails at once on the caller's thread with code 0.
        mGetAntiAddictionInfoCallback = getAntiAddictionInfoCallback;
        BaseAccountAgent baseAccountAgent = MarketManager.getInstance().getMarketAccountAgent();
        if (baseAccountAgent != null)
        {
            baseAccountAgent.doGetAntiAddictionInfo(activity);
        }
        else
        {
            mGetAntiAddictionInfoCallback.onFailure(0);
        }
    }

    //接受到防沉迷信息
    public void onGetAntiAddictionInfoSuccess(String userId, int cpcsAge)
    {
        // The callback is posted to the UI thread and not cleared afterwards, so repeated results
        // all reach the last registered callback.
        ThreadUtil.runOnUiThread(() -> {
            if (null != mGetAntiAddictionInfoCallback)
            {
                mGetAntiAddictionInfoCallback.onSuccess(userId, cpcsAge);
            }
        });
    }

    //获取防沉迷信息失败
    public void onGetAntiAddictionInfoFail(int errorFrom)
    {
        ThreadUtil.runOnUiThread(() -> {
            if (null != mGetAntiAddictionInfoCallback)
            {
                mGetAntiAddictionInfoCallback.onFailure(errorFrom);
            }
        });
    }

    //打开默认退出游戏对话框
    public void openDefaultExitGame(final Activity activity)
    {
        ThreadUtil.runOnUiThread(() -> {
            // Not cancelable, so only the two buttons close it; yes passes true and no passes
            // false to onConfirmExitGame.
            new AlertDialog.Builder(activity).setTitle(R.string.ly_exit_tips).setMessage(R.string.ly_exit_game)
                    .setPositiveButton(R.string.ly_exit_yes, (dialog, which) -> {
                        dialog.dismiss();
                        onConfirmExitGame(true);
                    }).setNegativeButton(R.string.ly_exit_no, (dialog, which) -> {
                        dialog.dismiss();
                        onConfirmExitGame(false);
                    }).setCancelable(false).create().show();
        });
    }

    //确认关闭游戏
    public void onConfirmExitGame(boolean bConfirmExit)
    {
        // The callback runs first, then a confirmed exit waits 500 ms before finishing the current
        // activity and killing its own process; if no activity is known by then, nothing more
        // happens.
        if (null != mExitGameCallback)
        {
            mExitGameCallback.onExitGame(bConfirmExit);
        }

        if (bConfirmExit)
        {
            ThreadUtil.getHandler().postDelayed(() -> {
                Activity activity = getCurrentActivity();
                if (null == activity)
                {
                    return;
                }

                activity.finish();

                android.os.Process.killProcess(android.os.Process.myPid());
            }, 500);
        }
    }

    public void showAppInfo(Activity activity)
    {
        // Builds the text on the calling thread as CRLF-separated name and value lines from
        // SysConfig, then shows it in a dialog on the UI thread.
        String strInfo = "";
        strInfo += "AppId : " + SysConfig.getAppid();
        strInfo += "\r\n";
        strInfo += "ProjectId : " + SysConfig.getProjectId();
        strInfo += "\r\n";
        strInfo += "ChannelId : " + SysConfig.getChannelId();
        strInfo += "\r\n";
        strInfo += "DeviceId : " + SysConfig.getDeviceId();
        strInfo += "\r\n";
        strInfo += "WifiMac : " + SysConfig.getWifiMac();
        strInfo += "\r\n";
        strInfo += "Imei : " + SysConfig.getImei();
        strInfo += "\r\n";
        strInfo += "Imsi : " + SysConfig.getImsi();
        strInfo += "\r\n";
        strInfo += "Model : " + SysConfig.getModel();
        strInfo += "\r\n";
        strInfo += "OSVersion : " + SysConfig.getOSVersion();
        strInfo += "\r\n";
        strInfo += "PackageName : " + SysConfig.getPackageName();
        strInfo += "\r\n";
        strInfo += "AppName : " + SysConfig.getAppName();
        strInfo += "\r\n";
        strInfo += "VersionName : " + SysConfig.getVersionName();
        strInfo += "\r\n";
        strInfo += "VersionCode : " + SysConfig.getVersionCode();
        strInfo += "\r\n";
        strInfo += "mm_id : " + SysConfig.getMmid();
        strInfo += "\r\n";

        final String finalStr = strInfo;
        ThreadUtil.runOnUiThread(() -> new AppInfoDialog(activity, finalStr).show());
    }

    //0-任意，1-appStore，2-游戏中心
    public boolean checkJumpMarket(int nMarketType)
    {
        // Type 0 tries the app store first and falls back to the game center; any type other than
        // 0, 1 or 2 gives false.
        if (nMarketType == 0)
        {
            if (MarketManager.getInstance().checkJumpToAppStore())
            {
                return true;
            }
            return MarketManager.getInstance().checkJumpToGameCenter();
        }
        else if (nMarketType == 1)
        {
            return MarketManager.getInstance().checkJumpToAppStore();
        }
        else if (nMarketType == 2)
        {
            return MarketManager.getInstance().checkJumpToGameCenter();
        }

        return false;
    }

    public boolean isJumpingMarket()
    {
        return mIsJumpingMarket;
    }

    //1-appStore，2-游戏中心
    public boolean jumpMarket(Activity activity, JumpMarketCallback jumpMarketCallback, int nMarketType,
            String evaluatePackageName, boolean bAutoDownload)
    {
        // The callback is replaced even when the jump fails or the type is neither 1 nor 2; only a
        // true result sets the jumping flag.
        mJumpMarketCallback = jumpMarketCallback;

        boolean bRet = false;
        if (nMarketType == 1)
        {
            bRet = MarketManager.getInstance().jumpToAppStore(activity, evaluatePackageName,
                    bAutoDownload);
        }
        else if (nMarketType == 2)
        {
            bRet = MarketManager.getInstance().jumpToGameCenter(activity, evaluatePackageName,
                    bAutoDownload);
        }

        if (bRet)
        {
            mIsJumpingMarket = true;
        }

        return bRet;
    }

    public void onJumpReturn()
    {
        if (!mIsJumpingMarket)
        {
            return;
        }

        // The flag is checked again after 100 ms, so if this runs twice in that window only one
        // report is made.
        ThreadUtil.getHandler().postDelayed(() -> {
            if (!mIsJumpingMarket)
            {
                return;
            }

            mIsJumpingMarket = false;
            if (null != mJumpMarketCallback)
            {
                mJumpMarketCallback.onJumpReturn();
            }
        }, 100);
    }

    public boolean checkJumpVirtualBox()
    {
        return null != mVCoreSDKApi;
    }

    public boolean jumpVirtualBox(Context context, String packName, String appName, String iconUrl, String url,
            JumpMarketCallback jumpMarketCallback)
    {
        // The open request is posted to the UI thread, yet the flag is set and true returned at
        // once, without waiting for the outcome; a package name of "GameCenter" in any letter case
        // opens the game center instead of a specific app.
        if (null != mVCoreSDKApi)
        {
            ThreadUtil.runOnUiThread(() -> {
                if ("GameCenter".equalsIgnoreCase(packName))
                {
                    mVCoreSDKApi.openGameCenter(context);
                }
                else
                {
                    mVCoreSDKApi.call(context, iconUrl, url, packName, appName);
                }
            });
            mJumpMarketCallback = jumpMarketCallback;
            mIsJumpingMarket = true;
            return true;
        }

        return false;
    }

    //0-内置小程序，1-微信小程序
    public boolean isOpenMiniApp(int nMiniAppType)
    {
        // Type 0 is always available; type 1 depends on the "WeChatShare" share channel.
        if (nMiniAppType == 0)
        {
            return true;
        }
        else if (nMiniAppType == 1)
        {
            return ShareManager.getInstance().isOpenMiniApp("WeChatShare");
        }

        return false;
    }

    //0-内置小程序，1-微信小程序
    public boolean openMiniApp(Activity activity, int nMiniAppType, String miniAppPath)
    {
        // Type 0 reports true at once; type 1 returns ShareManager's result, and the final open
        // result reaches the native layer through nativeOnOpenMiniAppReturn.
        if (nMiniAppType == 0)
        {
            MiniApp.getInstance().openMiniApp(activity, miniAppPath);
            return true;
        }
        else if (nMiniAppType == 1)
        {
            return ShareManager.getInstance().openMiniApp(activity, "WeChatShare", miniAppPath, "",
                    new ShareManager.OnOpenMiniAppCallback()
                    {
                        @Override
                        public void openFinish(boolean bOpenMiniAppResult)
                        {
                            JniSdkManager.nativeOnOpenMiniAppReturn(bOpenMiniAppResult);
                        }
                    });
        }

        return false;
    }

    public boolean openWhShare(Activity activity, int nShareType, String title, String desc, String icon, String link,
            String path)
    {
        return false;
    }

    public boolean openSysWebBrowser(Context context, String url)
    {
        // A null or empty url gives false; any exception from starting the view intent, such as no
        // matching activity, also gives false.
        if (TextUtils.isEmpty(url))
        {
            return false;
        }

        try
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public boolean downApp(Activity activity, String appName, String desc, String packageName, String url,
            boolean bShowDownLoadDialog, boolean autoInstall)
    {
        // Refuses a new download while one is recorded; the true result only means work was posted
        // to the UI thread, not that the download started.
        if (mDownloadId != 0)
        {
            return false;
        }

        ThreadUtil.runOnUiThread(() -> {

            // Created for every download so the listener can always dismiss it, but shown only
            // when bShowDownLoadDialog is true.
            final ProgressDialog dialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
            DownloadManagerUtil dm = new DownloadManagerUtil(activity, new DownloadManagerUtil.OnDownloadListener()
            {
                @Override
                public void onSuccess(long id, String path)
                {
                    // Cleared before installing so a new download may start even if the install
                    // fails.
                    mDownloadId = 0;
                    if (autoInstall)
                    {
                        installApk(activity, id, path);
                    }
                    ThreadUtil.runOnUiThread(() -> {
                        dialog.dismiss();
                    });
                }

                @Override
                public void onProgress(int progress)
                {
                    // Passes the id current at each update rather than the id captured when the
                    // download began.
                    updateDownProgressDialog(activity, dialog, progress, packageName, mDownloadId, autoInstall);
                }

                @Override
                public void onFail(long id)
                {
                    mDownloadId = 0;
                    if (null != dialog)
                    {
                        ThreadUtil.runOnUiThread(() -> {
                            dialog.dismiss();
                        });
                    }
                }
            });
            // This id is what blocks further downApp calls until one of the reset paths sets it
            // back to zero.
            mDownloadId = dm.download(appName, desc, packageName, url);
            if (bShowDownLoadDialog)
            {
                showDownProgressDialog(activity, dialog, mDownloadId, dm);
            }
            else
            {
                ThreadUtil.runOnUiThread(() -> ToastUtil.show("正在下载" + appName));
            }
        });

        return true;
    }

    private void showDownProgressDialog(Activity activity, ProgressDialog dialog, long downId, DownloadManagerUtil dm)
    {
        ThreadUtil.runOnUiThread(() -> {

            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("正在下载...");
            dialog.setCancelable(false);
            // The cancel button stops the download through the same DownloadManagerUtil and clears
            // the id so another download is allowed.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog1, which) -> {
                dm.cancel(downId);
                mDownloadId = 0;
            });
            dialog.show();
        });
    }

    final void updateDownProgressDialog(Activity activity, ProgressDialog dialog, int progress, String packageName,
            long downId, boolean autoInstall)
    {
        ThreadUtil.runOnUiThread(() -> {

            // The path is built from the download folder, the package name and ".apk", but
            // installApk locates the file by download id.
            String path = DownloadManagerUtil.getApkDownPath(activity) + packageName + ".apk";
            // Progress 100 counts as completion: for example, 42 only moves the bar to 42, while
            // 100 clears the id, optionally installs and dismisses the dialog.
            if (progress == 100)
            {
                mDownloadId = 0;
                if (autoInstall)
                {
                    installApk(activity, downId, path);
                }
                dialog.dismiss();
            }
            else
            {
                dialog.setProgress(progress);
            }
        });
    }

    private void installApk(Context context, long id, String path)
    {
        // Looks up the file's content URI from the system DownloadManager by id; a null URI is
        // only logged.
        DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri downloadFileUri = dManager.getUriForDownloadedFile(id);
        if (downloadFileUri != null)
        {
            Log.e("DownloadManager", downloadFileUri.toString());
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // The new-task flag lets this start from a non-activity context, and the read grant
            // lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
        else
        {
            Log.e("DownloadManager", "download error");
        }
    }

    public void doAppUpdate(Activity activity)
    {
        ClassLoader classLoader = getClassLoader();
        try
        {
            // Calls the static doUpdate(Activity) by reflection; if the class or method is absent,
            // or the call throws, the exception is swallowed and no update check happens.
            Class<?> cls = classLoader
                    .loadClass("com.lygame.framework.utils.AppUpdateUtil");
            Method method = cls.getMethod("doUpdate", Activity.class);
            method.invoke(null, activity);
        }
        catch (Exception e)
        {

        }
    }

    public Rect getSafeInsets(Activity activity)
    {
        return SafeInsetsUtils.getSafeInsets(activity);
    }

    public Vibrator initVibrator(Context context)
    {
        // The service is fetched once from the first context given and cached for all later calls.
        if (mVibrator == null)
        {
            mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return mVibrator;
    }

    public boolean hasVibrator(Context context)
    {
        initVibrator(context);
        return mVibrator.hasVibrator();
    }

    public void vibrate(Context context, int milliseconds, int amplitude)
    {
        initVibrator(context);
        // API 26 and above use a one-shot effect that honours amplitude; older versions vibrate
        // for the duration and ignore amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        }
        else
        {
            mVibrator.vibrate(milliseconds);
        }
    }

    public void cancelVibrate(Context context)
    {
        initVibrator(context);
        mVibrator.cancel();
    }

    public boolean copyToClipboard(Context context, String str)
    {
        try
        {
            // Tries on the calling thread first; if that throws, it retries on the UI thread and
            // still returns true without waiting for the retry's outcome.
            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            cm.setPrimaryClip(clipData);
            return true;
        }
        catch (Exception e)
        {
            ThreadUtil.runOnUiThread(() -> {
                try
                {
                    ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", str);
                    cm.setPrimaryClip(clipData);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            });
            return true;
        }
    }

    public void openUI(Context context, int nUIType)
    {
        ThreadUtil.runOnUiThread(() -> {
            // Type 1 opens the user agreement and type 2 the privacy policy; any other value does
            // nothing.
            switch (nUIType)
            {
                case 1:
                    UserAgreementActivity.openUserAgreement(context);
                    break;
                case 2:
                    UserAgreementActivity.openPrivacyPolicy(context);
                    break;
            }

        });
    }

    public boolean isSdkMustAgreeUserAgreement()
    {
        // Reads the boolean property APP_SdkMustUserAgreement, which defaults to false when unset.
        return SysConfig.getPropertyBoolean("APP_SdkMustUserAgreement", false);
    }

    public boolean isAgreeUserAgreement()
    {
        return JniSdkManager.nativeIsAgreeUserAgreement();
    }

    public void setUserAgreement(boolean bAgree)
    {
        JniSdkManager.nativeSetUserAgreement(bAgree);
    }

    public void addUserAgreementListener(PluginUtil.UserAgreementListener userAgreementListener)
    {
        if (null != userAgreementListener)
        {
            mUserAgreementListenerList.add(userAgreementListener);
        }
    }

    //同意时通知并移除已添加的监听
    public void onUserAgreementChanged(Context context, boolean bAgree)
    {
        // Only agreement notifies; each listener is called with true on the UI thread and then
        // removed through the iterator, so it fires once, while a refusal leaves the list
        // untouched.
        if (bAgree)
        {
            ThreadUtil.runOnUiThread(() -> {
                Iterator<PluginUtil.UserAgreementListener> it = mUserAgreementListenerList.iterator();
                while (it.hasNext())
                {
                    PluginUtil.UserAgreementListener userAgreementListener = it.next();
                    userAgreementListener.onResult(context, true);
                    it.remove();
                }
            });
        }
    }
}
