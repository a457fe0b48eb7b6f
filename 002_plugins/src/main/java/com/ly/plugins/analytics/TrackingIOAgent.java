/*
 * Forwards analytics calls to the TrackingIO tracking SDK. init reads the app key and channel id
 * from app properties, falling back to the app's own channel id, and reports failure without
 * touching the SDK if either value is still empty. Only sign-in and single-name events reach the
 * SDK. Level, payment, item and bonus calls, and events that carry a map, are accepted and
 * ignored. Event names are rewritten into numbered event names before they are sent.
 */
package com.ly.plugins.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.utils.AppInfoUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * TrackingIO数据统计
 */
public class TrackingIOAgent extends BaseAnalyticsAgent {

    @Override
    public List<String> getOptionalPermissionList() {
        return new ArrayList<String>() {{
            add("android.permission.READ_PHONE_STATE");
        }};
    }

    @Override
    public String getAgentName() {
        return "TrackingIOAnalytics";
    }

    @Override
    public void init(Activity activity) {
        String appKey = AppInfoUtil.getProperty("TrackingIO_APPKEY");
        String channelId = AppInfoUtil.getProperty("TrackingIO_ChannelId");

        // 未配置渠道号时使用应用渠道号
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppInfoUtil.getAppChannelId();
        }

        // Both values must be non-empty; otherwise init fails and the SDK is never initialised.
        if (TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(channelId)){
            onInitFail();
            return;
        }

        // SDK debug logging follows the app's debug flag, not the setDebugMode override below.
        Tracking.setDebugMode(AppInfoUtil.isDebug());
        // The SDK is initialised with the application object rather than the activity itself.
        Tracking.initWithKeyAndChannelId(activity.getApplication(), appKey, channelId);

        onInitSuccess();
    }

    @Override
    public void setOpenGLContext(GL10 gl) {

    }

    @Override
    public void profileSignIn(Context context, String playerID) {
        // 登录账号
        Tracking.setLoginSuccessBusiness(playerID);
    }

    /**
     * The provider is ignored, so this overload makes the same login call as the two-argument one.
     */
    @Override
    public void profileSignIn(Context context, String provider, String playerID) {
        // 登录账号
        Tracking.setLoginSuccessBusiness(playerID);
    }

    @Override
    public void profileSignOff(Context context) {
        // 登出
    }


    @Override
    public void startLevel(Context context, String level) {

    }

    @Override
    public void finishLevel(Context context, String level, String score) {

    }

    @Override
    public void failLevel(Context context, String level, String cause) {

    }

    @Override
    public void setPlayerLevel(Context context, int level) {

    }

    @Override
    public void pay(Context context, int coin, double currencyAmount, String currencyType) {

    }

    @Override
    public void pay(Context context, int coin, String id, int num, double price, String currencyType) {

    }

    @Override
    public void buy(Context context, String item, int amount, double price) {

    }

    @Override
    public void use(Context context, String item, int amount, double price) {

    }

    @Override
    public void bonus(Context context, double coins, int source) {

    }
    @Override
    public void bonus(Context context, String id, int num, double price, int reason) {

    }

    @Override
    public void event(Context context, String event) {
        // The four v_ names map to event_1 through event_4, and the four c_ names map to event_5
        // through event_8. Both sets follow the order interstitial, banner, splash, video; for
        // example, c_splash is sent as event_7.
        switch (event) {
            case "v_interstitial":
                event = "event_1";
                break;
            case "v_banner":
                event = "event_2";
                break;
            case "v_splash":
                event = "event_3";
                break;
            case "v_video":
                event = "event_4";
                break;
            case "c_interstitial":
                event = "event_5";
                break;
            case "c_banner":
                event = "event_6";
                break;
            case "c_splash":
                event = "event_7";
                break;
            case "c_video":
                event = "event_8";
                break;
            default:
                // Any other name is sent unchanged only if it already starts with event_; for
                // example, event_12 is sent and level_up is dropped.
                if (!event.startsWith("event_")) {
                    return;
                }
                break;
        }
        Tracking.setEvent(event);
    }

    /**
     * Events with a parameter map are not sent at all, even when their name would map to a
     * numbered event.
     */
    @Override
    public void event(Context context, String event, HashMap<String, String> eventMap) {

    }

    @Override
    public void event(Context context, String event, String label) {
        // The label is discarded, and the name goes through the same mapping as the single-name
        // overload.
        event(context, event);
    }

    @Override
    public void event(Context context, String event, HashMap<String, String> eventMap, int num) {

    }

    @Override
    public void setDebugMode(boolean b) {

    }
}
