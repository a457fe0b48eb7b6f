/*
 * Connects the mediation SDK to the plugin's base ad agent. init reports success at once, and the
 * SDK itself is only initialized when loadAdSource brings an app id. initSdk keeps the last app id
 * that initialized, so a repeat call with the same id skips the work. Once the source is loaded,
 * the create methods hand back one new item or loader per ad format, and each one loads and shows
 * through the SDK on its own.
 */
package com.ly.plugins.aa;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.UserInfoForSegment;
import com.ly.child.BaseAdAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdLoader;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSourceParam;
import com.ly.child.ads.BaseBannerAdItem;
import com.ly.child.ads.BaseInterstitialAdItem;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.child.ads.BaseVideoAdItem;
import com.ly.plugins.aa.mobrain.BannerAdItem;
import com.ly.plugins.aa.mobrain.FullScreenVideoAdItem;
import com.ly.plugins.aa.mobrain.InterstitialAdItem;
import com.ly.plugins.aa.mobrain.NativeAdLoader;
import com.ly.plugins.aa.mobrain.RewardVideoAdItem;
import com.ly.plugins.aa.mobrain.SplashAdItem;
import com.ly.plugins.aa.mobrain.TempExpressAdLoader;
import com.ly.utils.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class MobrainAdsAgent extends BaseAdAgent {
    public static final String TAG = "MobrainAdsTAG";
    public static final String AGENTNAME = "Mobrain";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MobrainAdsAgent mInstance = null;

    public static MobrainAdsAgent getInstance() {
        if (null == mInstance) {
            mInstance = new MobrainAdsAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        // No SDK work happens here, because initialization needs the app id and that only arrives
        // with loadAdSource.
        onInitSuccess();
    }

    @Override
    public List<String> getOptionalPermissionList() {
        // Double-brace initialization: an anonymous ArrayList subclass fills itself in its
        // instance initializer, and a new list is built on each call.
        return new ArrayList<String>(){
            {
                add(Manifest.permission.READ_PHONE_STATE);
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        };
    }

    /**
     * App id of the last initialize call that did not throw, and empty until one succeeds.
     */
    private String mCurrentInitedSdkAppid;

    /**
     * Returns true when the SDK is initialized for appid. The same id as before gives true with no
     * new initialize, and an empty id gives false. A different id, for example "A" initialized
     * earlier and "B" now, runs initialize again with "B" and moves the field to "B". If
     * initialize throws, the field keeps its old value and false is returned, so a later call
     * tries again.
     */
    protected boolean initSdk(Activity activity, String appid) {
        if (!TextUtils.isEmpty(mCurrentInitedSdkAppid) && appid.equals(mCurrentInitedSdkAppid)) {
            return true;
        }

        if (TextUtils.isEmpty(appid) || appid.equals(mCurrentInitedSdkAppid)) {
            return false;
        }

        try {
            UserInfoForSegment userInfoForSegment = new UserInfoForSegment();
            userInfoForSegment.setGender("unknown");
            userInfoForSegment.setChannel(AppInfoUtil.getAppProjectId());
            userInfoForSegment.setSubChannel(AppInfoUtil.getAppChannelId());
            //需要使用穿山甲SDK的防误触能力的需要传此参数
            TTMediationAdSdk.initialize(activity.getApplicationContext(),
                new TTAdConfig.Builder()
                    .appId(appid)//媒体id，需要到在聚合平台申请，必填
                    .appName(AppInfoUtil.getAppName())//媒体名称，不参与广告请求
                    .openAdnTest(false)//true为打开adn测试模式，广告会走测试代码位，非正式广告收益，正式上线需改为false
                    .isPanglePaid(false)//是否是直接对接穿山甲（新接入client_bidding模式的ADN传true，否则传false）
                    .openDebugLog(AppInfoUtil.isDebug())
                    .usePangleTextureView(true)//使用穿山甲textureView播放视频，默认为false，使用SurfaceView播放视频
                    .setPangleTitleBarTheme(1)//落地页主题，默认白色
                    .allowPangleShowNotify(true)//是否允许sdk展示通知栏提示，默认不允许
                    .allowPangleShowPageWhenScreenLock(true)//是否在锁屏场景支持展示广告落地页，默认不允许
                    .setPangleDirectDownloadNetworkType(4, 3, 5)//允许直接下载的网络状态集合，默认仅wifi
                    .needPangleClearTaskReset()//表示清理任务栈，针对锁屏页广告产品形态 清理多余页面，仅保留穿山甲相关广告页面，避免误杀开发者应用内页面
                    .setUserInfoForSegment(userInfoForSegment)//分群和privacy
                    .build());
            // Recorded only after initialize returns, so a failed attempt is never taken for a
            // ready SDK.
            mCurrentInitedSdkAppid = appid;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        // Error 1001 is what callers get whenever initSdk returns false.
        if (initSdk(activity, adSourceParam.getAppId())) {
            onAdSourceLoadSuccess();
        } else {
            onAdSourceLoadFail(new AdError(1001));
        }
    }

    @Override
    public BaseSplashAdItem createSplashAd(AdParam adParam) {
        return new SplashAdItem(adParam);
    }

    @Override
    public BaseBannerAdItem createBannerAd(AdParam adParam) {
        return new BannerAdItem(adParam);
    }

    /**
     * The constant-first equals lets a missing fullScreenVideo param fall back to the plain
     * interstitial, and only the exact string "1" selects the full-screen video item.
     */
    @Override
    public BaseInterstitialAdItem createInterstitialAd(AdParam adParam) {
        // 插全屏：广告位设置 fullScreenVideo=1 时用全屏视频
        if ("1".equals(adParam.getParam("fullScreenVideo"))) {
            return new FullScreenVideoAdItem(adParam);
        }
        return new InterstitialAdItem(adParam);
    }

    @Override
    public BaseVideoAdItem createVideoAd(AdParam adParam) {
        return new RewardVideoAdItem(adParam);
    }

    @Override
    public AdLoader createNativeAdLoader(AdParam adParam) {
        return new NativeAdLoader(adParam);
    }

    @Override
    public AdLoader createTempExpressAdLoader(AdParam adParam) {
        return new TempExpressAdLoader(adParam);
    }

    @Override
    public String getAdAgentName() {
        return AGENTNAME;
    }
}
