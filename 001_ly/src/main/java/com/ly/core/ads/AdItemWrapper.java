/*
 * Base class for one ad placement: a status field guards the host's load and show requests, and
 * each callback from a subclass's ad SDK is forwarded to JniAdManager only if the current status
 * allows it, so repeated or late callbacks are dropped. Subclasses implement load, show and
 * destroy and call the on* methods. onShowSuccess also drives an analytics gate: thresholds and
 * counters held by AnalyticsManager decide when that tracking is switched on and when "event_10"
 * is sent. The on* methods cast adParam to AdParamImpl, so it must be of that type.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdStatus;
import com.ly.core.SdkManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.nativ.JniSdkManager;

public abstract class AdItemWrapper{

    protected AdParam adParam;

    /**
     * Normal path: Inited, Loading, LoadSuccess or LoadFail, Showing, ShowSuccess or ShowFail,
     * then Closing or Closed.
     */
    private AdStatus status = AdStatus.Inited;

    /**
     * Latched by the first onReward and never reset here, so the reward is forwarded at most once
     * per wrapper.
     */
    private boolean isReward = false;

    public AdItemWrapper(AdParam adParam) {
        this.adParam = adParam;
    }

    public AdParam getAdParam(){
        return adParam;
    }

    protected String getAppId() {
        return adParam.getAppId();
    }

    protected String getAppKey() {
        return adParam.getAppKey();
    }


    protected String getAdPlacementId() {
        return adParam.getAdPlacementId();
    }

    /**
     * A rejected call is sent to onLoadFail with code 1001. While Loading, that marks the pending
     * load as failed. From LoadSuccess it drops the loaded state. While Showing it becomes a show
     * failure.
     */
    public void loadAd(Context context) {
        if(status == AdStatus.Inited ||
                status == AdStatus.LoadFail ||
                status == AdStatus.ShowFail ||
                status == AdStatus.Closed) {
            status = AdStatus.Loading;
            load(context);
        }else{
            onLoadFail(new AdError(1001,"加载广告状态错误"));
        }
    }


    /**
     * A rejected call reaches onLoadFail with code 3002. While Loading, that fails the pending
     * load. From Inited, LoadFail or a later state, nothing is forwarded.
     */
    public void showAd(Activity activity) {
        if (status == AdStatus.LoadSuccess) {
            status = AdStatus.Showing;
            show(activity);
        } else {
            onLoadFail(new AdError(3002, "广告未加载成功"));
        }
    }

    /**
     * Only a shown ad is marked Closing; destroy runs in every state.
     */
    public void destroyAd() {
        if(isShowSuccess()) {
            status = AdStatus.Closing;
        }
        destroy();
    }

    public void onLoadSuccess() {
        if (status == AdStatus.Loading ||
                status == AdStatus.LoadFail) {
            status = AdStatus.LoadSuccess;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onLoadSuccess(adParam);
        }
    }

    public void onLoadFail(AdError adError) {
        if (status == AdStatus.Loading ||
                status == AdStatus.LoadSuccess) {
            status = AdStatus.LoadFail;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onLoadFail(adParam,adError);
        } else if (status == AdStatus.Showing) {
            onShowFailed(adError);
        }
    }

    public void onShowSuccess() {
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowSuccess;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onShowSuccess(adParam);
            String adType = adParam.getAdType();
            // Without this agent, a show success is only forwarded to JniAdManager.
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics");
            if(analyticsAgent != null) {
                int ecpmReportVideo = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport();
                int invalidStatVideo = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum();
                int invalidStatInterstitial = AnalyticsManager.getInstance().getTrackingIOInterstitialInvalidNum();
                int revenue = AnalyticsManager.getInstance().getTrackingIORevenueThreshold();
                // While tracking is off, only video shows can turn it on. First a second ecpm flag
                // is set once a video's ecpm reaches the second threshold, or immediately if that
                // threshold is negative. Then tracking is enabled when the count from
                // addTrackingIOVideoShowNum2 exceeds the second invalid-show threshold. With that
                // threshold at 3, counts 1 to 3 return here and count 4 passes.
                if(!AnalyticsManager.getInstance().isEnableTrackingIO()) {//未开启tracking.io
                    if(!"video".equalsIgnoreCase(adType)){
                        return;
                    }
                    int ecpmReportVideo2 = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport2();
                    // A first threshold of -1 becomes 0 when the second one is set, so the check
                    // below compares the ecpm with 0 rather than -1.
                    if(ecpmReportVideo == -1 && ecpmReportVideo2 >= 0){
                        ecpmReportVideo = 0;
                    }
                    //用于默认开启的tracking.io上报
                    if(!AnalyticsManager.getInstance().isTrackingIOEcpmReport2()) {
                        if(ecpmReportVideo2 >= 0) {
                            int ecpm = getPreEcpm();
                            if(ecpm >= ecpmReportVideo2) {
                                AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                            }
                        }else{
                            AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                        }
                    }

                    int invalidStatVideo2 = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum2();
                    if(invalidStatVideo == -1 && invalidStatVideo2 >= 0){
                        invalidStatVideo = 0;
                    }

                    int showCountVideo = AnalyticsManager.getInstance().addTrackingIOVideoShowNum2();
                    if(AnalyticsManager.getInstance().isTrackingIOEcpmReport2()
                            && showCountVideo > invalidStatVideo2) {//ecpm达标且展示数量达标
                        AnalyticsManager.getInstance().enableTrackingIO();
                        // After enabling, this same show continues into the counting below.
                        analyticsAgent.loadInit(SdkManager.getInstance().getCurrentActivity(),null);
                    }else{
                        //ecpm或展示数量未达标
                        return;
                    }
                }
                int showCountVideo = AnalyticsManager.getInstance().getTrackingIOVideoShowNum();
                int showCountInterstitial = AnalyticsManager.getInstance().getTrackingIOInterstitialShowNum();

                // The base getPreEcpm returns 0, so unless a subclass reports its ecpm, the
                // revenue total does not grow.
                int ecpm = getPreEcpm();
                int totalECPM = AnalyticsManager.getInstance().addTrackingIORevenue(ecpm);

                if("video".equalsIgnoreCase(adType)) {
                    if(ecpm >= ecpmReportVideo && !AnalyticsManager.getInstance().isTrackingIOEcpmReport()){
                        AnalyticsManager.getInstance().enableTrackingIOEcpmReport();
                    }
                    showCountVideo = AnalyticsManager.getInstance().addTrackingIOVideoShowNum();
                } else if("interstitial".equalsIgnoreCase(adType)) {
                    showCountInterstitial = AnalyticsManager.getInstance().addTrackingIOInterstitialShowNum();
                }

                // Only video shows fire the event. A threshold of 0 or less disables its own
                // check. With revenue 100 and ecpm 40 per show, totals go 40, 80, 120, so the
                // event waits for the third show, provided the other checks pass.
                if("video".equalsIgnoreCase(adType)
                        && (ecpmReportVideo <= 0 || AnalyticsManager.getInstance().isTrackingIOEcpmReport())
                        && (invalidStatVideo <= 0 || showCountVideo > invalidStatVideo)
                        && (invalidStatInterstitial <= 0 || showCountInterstitial > invalidStatInterstitial)
                        && (revenue <= 0 || totalECPM >= revenue)){
                        analyticsAgent.event(JniSdkManager.getApplication(),"event_10");
                }
            }
        }
    }

    public void onShowFailed(AdError adError) {
        // ShowFail lets loadAd retry afterwards.
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowFail;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onShowFailed(adParam,adError);
        }
    }

    /**
     * Not tied to status, so a reward is forwarded even after a close.
     */
    public void onReward() {
        if(isReward){
            return;
        }
        isReward = true;
        AdParamImpl adParam = (AdParamImpl)getAdParam();
        JniAdManager.onReward(adParam);
    }

    public void onClosed() {
        // Any state, including Closing, moves to Closed, and the close is forwarded only once.
        if(status != AdStatus.Closed) {
            status = AdStatus.Closed;
            AdParamImpl adParam = (AdParamImpl)getAdParam();
            JniAdManager.onClose(adParam);
        }
    }

    public void onClicked(){
        AdParamImpl adParam = (AdParamImpl)getAdParam();
        JniAdManager.onClicked(adParam);
    }

    public void getRootView(Activity activity) {

    }

    /**
     * Default ecpm used by the analytics checks in onShowSuccess.
     */
    public int getPreEcpm() {
        return 0;
    }

    protected abstract void load(Context context);

    protected abstract void show(Context context);

    protected abstract void destroy();

    public final boolean isLoading() {
        return status == AdStatus.Loading;
    }

    public final boolean isLoadSuccess() {
        return status == AdStatus.LoadSuccess;
    }

    public final boolean isLoadFail() {
        return status == AdStatus.LoadFail;
    }

    /**
     * True for any show attempt, whatever its outcome, until the ad closes or reloads.
     */
    public final boolean isShow(){
        return status == AdStatus.Showing
                || status == AdStatus.ShowFail
                || status == AdStatus.ShowSuccess;
    }

    public final boolean isShowSuccess(){
        return status == AdStatus.ShowSuccess;
    }

    public final boolean isShowFail(){
        return status == AdStatus.ShowFail;
    }

    public final boolean isClosed(){
        return status == AdStatus.Closing || status == AdStatus.Closed;
    }


}
