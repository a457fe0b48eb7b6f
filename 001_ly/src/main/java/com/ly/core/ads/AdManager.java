/*
 * Coordinates ad agents: it finds or reflectively creates the agent for a name, initialises it,
 * waiting for permissions by polling when needed, loads its ad source, then loads, shows and
 * closes ads of several types and reports each outcome through JniAdManager. Each ad request is
 * carried by an AdParamImpl that stores the loaded object under a string key ("adItem",
 * "nativeAd", "tempExpressAd") and later the view wrapper built to show it, so load, show and
 * close must be called on the same parameter object in that order. Most public methods post their
 * work to the UI thread. Agents, waiting agents, per-activity overlay containers, pending splash
 * requests and batches of native ads are kept in shared fields of this singleton.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.BaseAdAgent;
import com.ly.child.BaseAgent;
import com.ly.child.PluginUtil;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdSourceLoadListener;
import com.ly.child.ads.AdStatus;
import com.ly.child.ads.BaseTempExpressAd;
import com.ly.child.ads.IExpressAd;
import com.ly.child.ads.INativeAd;
import com.ly.child.ads.SplashCallback;
import com.ly.core.AM;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseAgentWrapper;
import com.ly.core.base.BaseManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdManager extends BaseManager{
    private static final String TAG = "AdManager";
    public static final String AdListenerTAG = "lyadlis";

    /**
     * Created and initialised on the first getInstance call, then reused.
     */
    private static AdManager mInstance = null;

    /**
     * Bound to the main looper; only the permission polling in checkPermission posts to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of permission polls made so far. Reset to 0 whenever an agent is queued in
     * mWaitLoadAdSource.
     */
    private int mCheckPermissionNum = 0;
    /**
     * Agents waiting for their permissions, with the source parameters to load once granted. Keyed
     * by agent, so queuing the same agent again keeps only the newest parameters.
     */
    private Map<BaseAdAgent, AdSourceParamImpl> mWaitLoadAdSource = new HashMap<>();
    /**
     * One overlay container per activity. Weak keys avoid holding the activity; entries are found
     * by identity and pruned in activityOnDestroy.
     */
    private Map<WeakReference<Activity>, FrameLayout> mAdContainerMap = new HashMap<>();
    /**
     * Set by setOnResetGameFocus and run by resetGameFocus.
     */
    private Runnable mOnResetGameFocusRunnable = null;
    /**
     * Splash requests waiting to be claimed by id; every access locks on the list itself.
     */
    private List<SplashAdParam> mSplashAdParamList = new ArrayList<>();
    /**
     * Native ads keyed by the id JniAdManager.createNewNativeAd returned. Filled by
     * onAdLoadSuccess and drained one entry at a time by fetchUseNativeAd.
     */
    private Map<Integer, INativeAd> mNativeAdList = new HashMap<>();

    public static AdManager getInstance() {
        if (null == mInstance) {
            mInstance = new AdManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    protected String getPluginsPackagePath() {
        return "aa";
    }

    /**
     * The casts throughout this class assume every entry of mAgentList is a BaseAdAgent.
     */
    protected Class getPluginBaseClass() {
        return BaseAdAgent.class;
    }

    /**
     * Returns the first agent already in mAgentList whose name matches ignoring case, or null.
     * Unlike initAdSource, it never loads new agent classes.
     */
    public BaseAdAgent getAdAgent(String adAgentName) {
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            BaseAdAgent adAgent = (BaseAdAgent) iter.next();
            if(adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                return adAgent;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread. An agent already in mAgentList is used first. Otherwise each name in
     * sAllClassNameList is loaded through the SDK class loader; classes that extend BaseAdAgent
     * have their static getInstance invoked by reflection, and the first whose name matches is
     * initialised and then added to mAgentList so later lookups find it. A class that fails to
     * load or invoke is logged and the scan moves on.
     */
    public void initAdSource(final Activity activity, final String adAgentName, final AdSourceParamImpl adSourceParam) {
        ThreadUtil.runOnUiThread(()-> {
            Iterator<BaseAgent> iter = mAgentList.iterator();
            while(iter.hasNext()) {
                BaseAdAgent adAgent = (BaseAdAgent) iter.next();
                if(adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                    initAdSource(activity, adAgent, adSourceParam);
                    return;
                }
            }

            ClassLoader classLoader = SdkManager.getInstance().getClassLoader();
            for(String className : sAllClassNameList) {
                try {
                    Class clazz = classLoader.loadClass(className);
                    if(BaseAdAgent.class.isAssignableFrom(clazz)) {
                        try {
                            Method getInstanceMethod = clazz.getMethod("getInstance");
                            BaseAdAgent adAgent = (BaseAdAgent) getInstanceMethod.invoke(null);
                            if(adAgent != null && adAgent.getAdAgentName().equalsIgnoreCase(adAgentName)) {
                                initAdSource(activity, adAgent, adSourceParam);
                                mAgentList.add(adAgent);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // 捕获异常
                    e.printStackTrace();
                }
            }

            // Reached only when neither the agent list nor any scanned class gave a matching
            // agent.
            JniAdManager.onAdSourceLoadFail(adAgentName);
        });
   }

    /**
     * Init status 2 skips initialisation and goes straight to loadAdSource. Otherwise, with
     * permissions granted, loadInit runs and the source is loaded from its success callback;
     * without them the agent is queued and polling starts, so the outcome comes later from
     * checkPermission.
     */
    public void initAdSource(final Activity activity, final BaseAdAgent adAgent, final AdSourceParamImpl adSourceParam) {
        int initStatus = adAgent.getInitStatus();
        if(initStatus != 2) {
            boolean isCheck = adAgent.checkNecessaryPermission();
            if (isCheck) {
                adAgent.loadInit(activity, new BaseAgentWrapper.InitListener() {
                    @Override
                    public void onInitSuccess() {
                        loadAdSource(activity, adAgent, adSourceParam);
                    }

                    @Override
                    public void onInitFail() {
                        JniAdManager.onAdSourceLoadFail(adAgent.getAdAgentName());
                    }
                });
            } else {
                // Resetting the counter gives the whole queue a fresh run of polls, including
                // agents queued earlier.
                mCheckPermissionNum = 0;
                mWaitLoadAdSource.put(adAgent, adSourceParam);
                checkPermission();
            }

        } else {
            loadAdSource(activity, adAgent, adSourceParam);
        }
    }

    public void checkPermission() {
        // Polls at most about 21 times, 3 seconds apart. Any agents still waiting after that are
        // reported as failed.
        if(mCheckPermissionNum <= 20) {
            // Counter runs 1 to 21 on the polling passes; the call after that, with the counter at
            // 21, takes the failure branch below.
            mCheckPermissionNum++;
            Iterator<Map.Entry<BaseAdAgent, AdSourceParamImpl>> it = mWaitLoadAdSource.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BaseAdAgent, AdSourceParamImpl> entry = it.next();
                BaseAdAgent adAgent = entry.getKey();
                AdSourceParamImpl adSourceParam = entry.getValue();
                boolean isCheck = adAgent.checkNecessaryPermission();
                if (isCheck) {
                    // The entry is removed before init starts, so one agent is initialised only
                    // once even when the next poll runs. If no activity is current at that moment,
                    // the entry waits for the next poll.
                    Activity activity = SdkManager.getInstance().getCurrentActivity();
                    if(activity != null) {
                        it.remove();
                        adAgent.loadInit(activity, new BaseAgentWrapper.InitListener() {
                            @Override
                            public void onInitSuccess() {
                                loadAdSource(activity, adAgent, adSourceParam);
                            }

                            @Override
                            public void onInitFail() {
                                JniAdManager.onAdSourceLoadFail(adAgent.getAdAgentName());
                            }
                        });
                    }
                }
            }

            // A poll is rescheduled only while agents remain. Clearing the handler first leaves at
            // most one poll pending, even when initAdSource starts a new chain while one is
            // already waiting.
            if (mWaitLoadAdSource.size() > 0) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(()-> {
                    checkPermission();
                }, 3000);
            }
        } else {
            // Every agent still waiting is reported as failed by name and the queue is emptied.
            // The counter stays above 20 until the next queued agent resets it.
            for (BaseAdAgent adAgent : mWaitLoadAdSource.keySet()) {
                JniAdManager.onAdSourceLoadFail(adAgent.getAdAgentName());
            }
            mWaitLoadAdSource.clear();
        }
    }

    /**
     * If the agent's load status is 2 and the requested parameters match its current ones by
     * isEqual, success is reported at once without loading again. Otherwise the agent loads and
     * the listener forwards success or failure under the agent's name.
     */
    public void loadAdSource(final Activity activity, final BaseAdAgent adAgent, final AdSourceParamImpl adSourceParam) {
        int loadStatus = adAgent.getAdSourceLoadStatus();
        if(loadStatus == 2 && adSourceParam.isEqual(adAgent.getAdSourceParam())) {
            JniAdManager.onAdSouceLoadSuccess(adAgent.getAdAgentName());
            return;
        }

        AdSourceLoadListener adSourceLoadListener = new AdSourceLoadListener() {
            @Override
            public void onLoadSuccess() {
                JniAdManager.onAdSouceLoadSuccess(adAgent.getAdAgentName());
            }

            @Override
            public void onLoadFail(AdError adError) {
                JniAdManager.onAdSourceLoadFail(adAgent.getAdAgentName());
            }
        };

        adAgent.loadAdSource(activity, adSourceParam, adSourceLoadListener);
    }

    /**
     * The lock only covers posting the task; the work runs later on the UI thread. Only the first
     * agent whose name matches is used, and every path reports to JniAdManager: no match, load
     * status other than 2, unknown type or a null ad item each fail with code 3001.
     */
    public void loadAd(final Context context, final AdParamImpl adParam) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();

                AdLoader adLoader = null;
                Iterator<BaseAgent> iter = mAgentList.iterator();
                while(iter.hasNext()) {
                    BaseAdAgent adAgent = (BaseAdAgent) iter.next();
                    if(!adAgent.getAdAgentName().equalsIgnoreCase(adAgentName))
                    {
                        continue;
                    }

                    int loadStatus = adAgent.getAdSourceLoadStatus();
                    if(loadStatus == 2) {
                        // An agent name ending in "native" (any case) or exactly "TouTiaoFeed"
                        // turns banner and interstitial requests into a native ad load. The loader
                        // delivers the result itself, so nothing is stored on adParam here.
                        if((adAgentName.toLowerCase().endsWith("native") ||
                                adAgentName.equals("TouTiaoFeed")) &&
                                ("banner".equalsIgnoreCase(adType) || "interstitial".equalsIgnoreCase(adType)))
                        {
                            adLoader = adAgent.createNativeAdLoader(adParam);
                            if(adLoader != null) {
                                adLoader.loadAd(context);
                            } else {
                                AdError adError = new AdError(3001, "创建原生广告失败");
                                JniAdManager.onLoadFail(adParam, adError);
                            }
                            return;
                        }

                        AdItem adItem = null;
                        if ("splash".equalsIgnoreCase(adType)) {
                            adItem = adAgent.createSplashAd(adParam);
                        } else if ("banner".equalsIgnoreCase(adType)) {
                            adItem = adAgent.createBannerAd(adParam);
                        } else if ("interstitial".equalsIgnoreCase(adType)) {
                            adItem = adAgent.createInterstitialAd(adParam);
                        } else if ("video".equalsIgnoreCase(adType)) {
                            adItem = adAgent.createVideoAd(adParam);
                        } else {
                            AdError adError = new AdError(3001, "广告类型错误");
                            JniAdManager.onLoadFail(adParam, adError);
                            return;
                        }

                        if (adItem != null) {
                            // Stored so showAd and closeAd can find it; showAd checks "adItem"
                            // before "nativeAd".
                            adParam.setParam("adItem", adItem);
                            adItem.loadAd(context);
                        } else {
                            AdError adError = new AdError(3001, "创建广告失败");
                            JniAdManager.onLoadFail(adParam, adError);
                        }
                    } else {
                        AdError adError = new AdError(3001, "广告Sdk未初始化成功");
                        JniAdManager.onLoadFail(adParam, adError);
                    }
                    return;
                }

                AdError adError = new AdError(3001, "无匹配广告Sdk");
                JniAdManager.onLoadFail(adParam, adError);
            });
        }
    }

    /**
     * "express" uses the agent's native loader, "temp_express" uses its template loader with a
     * requested size, and any other type is passed to loadAd, which posts its own UI task and runs
     * in a later message.
     */
    public void loadExpressAd(final Context context, final AdParamImpl adParam, final int percentWidth, final int percentHeight) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();

                AdLoader adLoader = null;
                Iterator<BaseAgent> iter = mAgentList.iterator();
                while(iter.hasNext()) {
                    BaseAdAgent adAgent = (BaseAdAgent) iter.next();
                    if(!adAgent.getAdAgentName().equalsIgnoreCase(adAgentName))
                    {
                        continue;
                    }

                    int loadStatus = adAgent.getAdSourceLoadStatus();
                    if(loadStatus == 2) {
                        if ("express".equalsIgnoreCase(adType)) {
                            adLoader = adAgent.createNativeAdLoader(adParam);
                        } else if ("temp_express".equalsIgnoreCase(adType)) {
                            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                            int screenWidth = dm.widthPixels;
                            int screenHeight = dm.heightPixels;
                            int reqWidth ;
                            int reqHeight ;
                            // Positive values are thousandths of the screen: 500 on a
                            // 1080-pixel-wide screen gives 1080*500/1000 = 540 px. Unless both are
                            // positive, both are negated and read as pixels, so -300 means 300 px.
                            if(percentWidth > 0 && percentHeight > 0) {
                                reqWidth = (int) (screenWidth * percentWidth / 1000f);
                                reqHeight = (int) (screenHeight * percentHeight / 1000f);
                            } else {
                                reqWidth = percentWidth * -1;
                                reqHeight = percentHeight * -1;
                            }
                            // The pixel sizes are turned into dp before the template loader reads
                            // them from "reqWidth" and "reqHeight".
                            reqWidth = PluginUtil.px2dp(reqWidth);
                            reqHeight = PluginUtil.px2dp(reqHeight);
                            adParam.setParamInt("reqWidth", reqWidth);
                            adParam.setParamInt("reqHeight", reqHeight);
                            adLoader = adAgent.createTempExpressAdLoader(adParam);
                        } else {
                            loadAd(context, adParam);
                            return;
                        }

                        if(adLoader != null) {
                            adLoader.loadAd(context);
                        } else {
                            AdError adError = new AdError(3001, "创建原生渲染广告加载器失败");
                            JniAdManager.onLoadFail(adParam, adError);
                        }
                    } else {
                        AdError adError = new AdError(3001, "广告Sdk未初始化成功");
                        JniAdManager.onLoadFail(adParam, adError);
                    }

                    return;
                }

                AdError adError = new AdError(3001, "无匹配广告Sdk");
                JniAdManager.onLoadFail(adParam, adError);
            });
        }
    }

    /**
     * Same lookup and failure reporting as loadAd, but only the "native" type is accepted;
     * anything else fails with code 3001.
     */
    public void loadNativeAd(final Context context, final AdParamImpl adParam) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                String adAgentName = adParam.getAdAgentName();
                String adType = adParam.getAdType();

                AdLoader adLoader = null;
                Iterator<BaseAgent> iter = mAgentList.iterator();
                while(iter.hasNext()) {
                    BaseAdAgent adAgent = (BaseAdAgent) iter.next();
                    if(!adAgent.getAdAgentName().equalsIgnoreCase(adAgentName))
                    {
                        continue;
                    }

                    int loadStatus = adAgent.getAdSourceLoadStatus();
                    if(loadStatus == 2) {
                        if ("native".equalsIgnoreCase(adType)) {
                            adLoader = adAgent.createNativeAdLoader(adParam);
                        } else {
                            AdError adError = new AdError(3001, "广告类型错误");
                            JniAdManager.onLoadFail(adParam, adError);
                            return;
                        }

                        if(adLoader != null) {
                            adLoader.loadAd(context);
                        } else {
                            AdError adError = new AdError(3001, "创建原生广告加载器失败");
                            JniAdManager.onLoadFail(adParam, adError);
                        }
                    } else {
                        AdError adError = new AdError(3001, "广告Sdk未初始化成功");
                        JniAdManager.onLoadFail(adParam, adError);
                    }

                    return;
                }

                AdError adError = new AdError(3001, "无匹配广告Sdk");
                JniAdManager.onLoadFail(adParam, adError);
            });
        }
    }

    /**
     * A result is taken while the loader is Loading, or after a failure, so a late success still
     * counts; a second success is ignored. The status is set before any callback so a repeated
     * call stops at the check above.
     */
    public void onAdLoadSuccess(final AdLoaderWrapper adLoader, final List<Object> adList) {
        if(adLoader.status != AdStatus.Loading && adLoader.status != AdStatus.LoadFail) {
            return;
        }

        adLoader.status = AdStatus.LoadSuccess;

        AdParamImpl adParam = (AdParamImpl) adLoader.getAdParam();
        String adType = adParam.getAdType();
        // Type names here match case-sensitively, unlike the load methods. Each native ad gets its
        // own id from JniAdManager and is stored for fetchUseNativeAd, and a single success is
        // reported for the whole batch, even an empty one.
        if("native".equals(adType)) {
            for(Object adObj : adList) {
                INativeAd nativeAd = (INativeAd)adObj;
                int native_id = JniAdManager.createNewNativeAd(adParam.getAdAgentName(), adParam.getAdType(), adParam.getAdPositionName(), adParam.getAdPlacementId());
                mNativeAdList.put(native_id, nativeAd);
            }
            JniAdManager.onLoadSuccess(adParam);
        } else if("temp_express".equals(adType)) {
            // Only the first template ad is kept. An empty list, or a first item that is not an
            // IExpressAd, is reported as a failure.
            if (adList != null && adList.size() > 0) {
                Object adObj = adList.get(0);
                if(adObj instanceof IExpressAd) {
                    IExpressAd expressAd = (IExpressAd) adObj;
                    adParam.setParam("tempExpressAd", expressAd);
                    JniAdManager.onLoadSuccess(adParam);
                    return;
                }
            }
            AdError adError = new AdError(3001, "temp express is empty");
            JniAdManager.onLoadFail(adParam, adError);
        } else {
            // Banner, interstitial and express ads all keep only the first native result. An empty
            // or null list, or a first item that is not an INativeAd, is reported as a failure.
            if (adList != null && adList.size() > 0) {
                Object adObj = adList.get(0);
                if(adObj instanceof INativeAd) {
                    INativeAd nativeAd = (INativeAd) adObj;
                    if ("banner".equals(adType)) {
                        adParam.setParam("nativeAd", nativeAd);
                        JniAdManager.onLoadSuccess(adParam);
                    } else if ("interstitial".equals(adType) || "express".equals(adType)) {
                        adParam.setParam("nativeAd", nativeAd);
                        JniAdManager.onLoadSuccess(adParam);
                    } else {
                        AdError adError = new AdError(3001, "native not support");
                        JniAdManager.onLoadFail(adParam, adError);
                    }
                } else {
                    AdError adError = new AdError(3001, "native not support");
                    JniAdManager.onLoadFail(adParam, adError);
                }
            } else {
                AdError adError = new AdError(3001, "native size is empty");
                JniAdManager.onLoadFail(adParam, adError);
            }
        }
    }

    /**
     * Only a loader still in Loading reports failure, so a failure after success or a repeated
     * failure is dropped.
     */
    public void onAdLoadFail(final AdLoaderWrapper adLoader, final AdError adError) {
        if(adLoader.status != AdStatus.Loading) {
            return;
        }

        adLoader.status = AdStatus.LoadFail;

        AdParamImpl adParam = (AdParamImpl) adLoader.getAdParam();
        JniAdManager.onLoadFail(adParam, adError);
    }

    /**
     * JniAdManager picks the id. A positive id is looked up and removed, so each stored ad is
     * handed out once; an id of 0 or less, or one not in the map, gives null.
     */
    public INativeAd fetchUseNativeAd(String adPositionName) {
        int native_id = JniAdManager.fetchUseNativeAd(adPositionName);
        INativeAd nativeAd = null;
        if(native_id > 0) {
            synchronized (mNativeAdList) {
                nativeAd = mNativeAdList.get(native_id);
                mNativeAdList.remove(native_id);
            }
        }
        return nativeAd;
    }

    /**
     * An AdItem from loadAd shows itself. Otherwise the "nativeAd" is wrapped: a banner goes into
     * the activity's overlay container and an interstitial shows on its own. Each wrapper is
     * stored on adParam so closeAd can destroy it. Other types with only a native ad do nothing.
     */
    public void showAd(final Activity activity, final AdParamImpl adParam) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                AdItem adItem = (AdItem) adParam.getParam("adItem");
                if(adItem != null) {
                    adItem.showAd(activity);
                } else {
                    INativeAd nativeAd = (INativeAd)adParam.getParam("nativeAd");
                    if(nativeAd == null) {
                        AdError adError = new AdError(3002, "未加载成功");
                        JniAdManager.onShowFailed(adParam, adError);
                        return;
                    }

                    String adType = adParam.getAdType();
                    if("banner".equals(adType)) {
                        NativeBanner nativeBanner = new NativeBanner(activity, nativeAd, adParam);
                        adParam.setParam("nativeBanner", nativeBanner);

                        // getAdContainer returns null off the UI thread, but this task runs on it.
                        FrameLayout nativeAdContainer = getAdContainer(activity);
                        nativeBanner.show(activity, nativeAdContainer);
                    } else if("interstitial".equals(adType)) {
                        NativeInterstitial nativeInterstitial = new NativeInterstitial(activity, nativeAd, adParam);
                        adParam.setParam("nativeInterstitial", nativeInterstitial);
                        nativeInterstitial.show();
                    }
                }
            });
        }
    }

    /**
     * An AdItem is destroyed but left on adParam. Native wrappers are removed along with
     * "nativeAd" before being destroyed, so a second close does nothing and a later showAd fails
     * with code 3002 until the ad is loaded again.
     */
    public void closeAd(final AdParamImpl adParam) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                AdItem adItem = (AdItem) adParam.getParam("adItem");
                if(adItem != null) {
                    adItem.destroyAd();
                } else {
                    String adType = adParam.getAdType();
                    if("banner".equals(adType)) {
                        NativeBanner nativeBanner = (NativeBanner)adParam.getParam("nativeBanner");
                        if(nativeBanner != null) {
                            adParam.removeParam("nativeBanner");
                            adParam.removeParam("nativeAd");
                            nativeBanner.destroy();
                        }
                    } else if("interstitial".equals(adType)) {
                        NativeInterstitial nativeInterstitial = (NativeInterstitial)adParam.getParam("nativeInterstitial");
                        if(nativeInterstitial != null) {
                            adParam.removeParam("nativeInterstitial");
                            adParam.removeParam("nativeAd");
                            nativeInterstitial.destroy();
                        }
                    }
                }
            });
        }
    }

    /**
     * Types other than express and temp_express are passed to showAd. Left and top are always
     * thousandths of the screen: 900 on a 1920-pixel-high screen gives a top of 1728 px. Width and
     * height follow the rule of loadExpressAd, either thousandths or negated pixels.
     */
    public void showExpressAd(final Activity activity, final AdParamImpl adParam,
                              final int percentWidth, final int percentHeight,
                              final int percentLeft, final int percentTop, final ViewGroup container) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                String adType = adParam.getAdType();
                if(!"express".equalsIgnoreCase(adType) && !"temp_express".equalsIgnoreCase(adType)) {
                    showAd(activity, adParam);
                } else {
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;

                    int expressViewLeft = (int) (screenWidth * percentLeft / 1000f);
                    int expressViewTop = (int)(screenHeight * percentTop / 1000f);
                    int expressViewWidth;
                    int expressViewHeight;
                    if(percentWidth > 0 && percentHeight > 0) {
                        expressViewWidth = (int) (screenWidth * percentWidth / 1000f);
                        expressViewHeight = (int) (screenHeight * percentHeight / 1000f);
                    } else {
                        expressViewWidth = percentWidth * -1;
                        expressViewHeight = percentHeight * -1;
                    }

                    // The game's own container when it gave one, else the overlay, which
                    // getAdContainer returns on the UI thread, where this code runs.
                    ViewGroup expressAdContainer = container != null ? container : getAdContainer(activity);
                    if("express".equalsIgnoreCase(adType)) {
                        INativeAd nativeAd = (INativeAd) adParam.getParam("nativeAd");
                        if (nativeAd == null) {
                            AdError adError = new AdError(3002, "原生渲染广告未加载成功");
                            JniAdManager.onShowFailed(adParam, adError);
                            return;
                        }
                        NativeExpress nativeExpress = new NativeExpress(activity, nativeAd, adParam);
                        adParam.setParam("nativeExpress", nativeExpress);
                        // The view is attached to the container before render is given its size
                        // and position.
                        expressAdContainer.addView(nativeExpress);
                        nativeExpress.render(activity, expressViewWidth, expressViewHeight, expressViewLeft, expressViewTop);
                    } else if("temp_express".equalsIgnoreCase(adType)) {
                        BaseTempExpressAd tempExpressAd = (BaseTempExpressAd) adParam.getParam("tempExpressAd");
                        if (tempExpressAd == null) {
                            AdError adError = new AdError(3002, "模板渲染广告未加载成功");
                            JniAdManager.onShowFailed(adParam, adError);
                            return;
                        }
                        TempExpress tempExpress = new TempExpress(activity, tempExpressAd, adParam);
                        adParam.setParam("tempExpress", tempExpress);
                        expressAdContainer.addView(tempExpress);
                        tempExpress.render(activity, expressViewWidth, expressViewHeight, expressViewLeft, expressViewTop);
                    }
                }
            });
        }
    }

    /**
     * Mirrors showExpressAd: each wrapper is removed with the ad it showed before being destroyed,
     * so repeated calls are harmless and other ad types are ignored.
     */
    public void closeExpressAd(final AdParamImpl adParam) {
        synchronized (this) {
            ThreadUtil.runOnUiThread(()-> {
                String adType = adParam.getAdType();
                if(!"express".equalsIgnoreCase(adType) && !"temp_express".equalsIgnoreCase(adType)) {
                    return;
                }

                if("express".equalsIgnoreCase(adType)) {
                    NativeExpress nativeExpress = (NativeExpress)adParam.getParam("nativeExpress");
                    if(nativeExpress != null) {
                        adParam.removeParam("nativeExpress");
                        adParam.removeParam("nativeAd");
                        nativeExpress.destroy();
                    }
                } else if("temp_express".equalsIgnoreCase(adType)) {
                    TempExpress tempExpress = (TempExpress)adParam.getParam("tempExpress");
                    if(tempExpress != null) {
                        adParam.removeParam("tempExpress");
                        adParam.removeParam("tempExpressAd");
                        tempExpress.destroy();
                    }
                }
            });
        }
    }

    /**
     * Removes the matching request while returning it, so each id is claimed once; an unknown or
     * already claimed id gives null.
     */
    public SplashAdParam fetchSplashAdParam(int id) {
        synchronized (mSplashAdParamList) {
            Iterator<SplashAdParam> iter = mSplashAdParamList.iterator();
            while (iter.hasNext()) {
                SplashAdParam adParam = iter.next();
                if(adParam.getId() == id) {
                    iter.remove();
                    return adParam;
                }
            }
        }
        return null;
    }

    /**
     * The request is added before the activity starts, under the same lock, so its id can be
     * matched by fetchSplashAdParam as soon as the intent is delivered.
     */
    public void showSplash(final Context context, SplashCallback splashCallback) {
        SplashAdParam splashAdParam = new SplashAdParam(splashCallback);
        synchronized (mSplashAdParamList) {
            mSplashAdParamList.add(splashAdParam);

            Intent intent = new Intent(context, AM.getSplashAdActivityClass());
            intent.putExtra("id", splashAdParam.getId());
            // 0 for portrait, 1 for landscape
            int orientation = AppUtils.isScreenPortrait(context) ? 0 : 1;
            intent.putExtra("orientation", orientation);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null off the UI thread. Looks for this activity by identity among the weak keys; if
     * none is found, a full-screen FrameLayout is added on top of the activity's content and
     * cached, so later ads for the same activity share one overlay.
     */
    public FrameLayout getAdContainer(final Activity activity) {
        if(!ThreadUtil.isUiThread()) {
            return null;
        }

        FrameLayout container = null;
        for (Map.Entry<WeakReference<Activity>, FrameLayout> entry : mAdContainerMap.entrySet()) {
            if (entry.getKey().get() == activity) {
                container = entry.getValue();
                break;
            }
        }
        if(container == null) {
            container = new FrameLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(container, params);
            mAdContainerMap.put(new WeakReference<>(activity), container);
        }
        return container;
    }

    /**
     * Removing entries here stops the map from growing with dead keys, and a new activity gets a
     * fresh overlay.
     */
    @Override
    public void activityOnDestroy(final Activity activity) {
        super.activityOnDestroy(activity);

        // drop the destroyed activity's container and any already collected ones
        Iterator<WeakReference<Activity>> it = mAdContainerMap.keySet().iterator();
        while (it.hasNext()) {
            Activity cached = it.next().get();
            if (cached == null || cached == activity) {
                it.remove();
            }
        }
    }

    /**
     * Every agent gets the back press, even after one has handled it. The result is true if any
     * agent returned true.
     */
    public boolean onBackPressed(final Activity activity) {
        boolean handled = false;
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while(iter.hasNext()) {
            BaseAdAgent adAgent = (BaseAdAgent) iter.next();
            if(handled) {
                adAgent.onBackPressed(activity);
            } else {
                handled = adAgent.onBackPressed(activity);
            }
        }

        return handled;
    }

    /**
     * Replaces any earlier runnable; passing null turns resetGameFocus into a no-op.
     */
    public void setOnResetGameFocus(Runnable runnable) {
        mOnResetGameFocusRunnable = runnable;
    }

    /**
     * The field is read when the posted task runs, not at call time, so a runnable set in between
     * is the one that runs.
     */
    public void resetGameFocus() {
        ThreadUtil.runOnUiThread(()-> {
            if(mOnResetGameFocusRunnable != null) {
                mOnResetGameFocusRunnable.run();
            }
        });
    }
}
