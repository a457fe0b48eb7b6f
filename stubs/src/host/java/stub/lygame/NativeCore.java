// Stand-in for the native core liblygame (see README): stubs/src/main/c/lygame.c forwards every
// native method of the Java code to the static method of the same name here.
package stub.lygame;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ly.core.SdkManager;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.nativ.JniSysConfig;
import com.ly.core.nativeapi.AdsApi;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Plays the native core: the properties of the app's assets/lygame.properties with the device
 * info, the ad positions "ad.<position>=<agent>,<type>,<appId>,<placementId>[,<appKey>[,<key>=<value>...]]"
 * of that file, the user agreement flag, and a log line (tag "lygame") for every result it is handed.
 * Banner, interstitial and video positions are loaded by the update loop once their ad source is
 * loaded, again after a close, and 10 s after a failed load; express positions on loadExpressAd,
 * native ones on preloadNativeAd and to keep their auto-load count.
 */
public class NativeCore {
    private static final String TAG = "lygame";
    private static final long RELOAD_DELAY = 10000;

    private static class Position {
        String name, agent, type, appId, placementId, appKey;
        Map<String, String> settings = new HashMap<>();
        int adParamId = 0;
        boolean loading, ready;
        long reloadTime = 0;
        int autoLoadCount = 0;
        List<Integer> nativeIds = new ArrayList<>();
        AdsApi.OpenAdCallback openAdCallback;
        boolean reward;
    }

    private static Properties sProperties;
    private static Map<String, Position> sPositions = new LinkedHashMap<>();
    private static Set<String> sAdSourceLoaded = new HashSet<>();
    private static boolean sAdSourceInit = false;
    private static int sNextId = 1;

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    private static synchronized Properties properties() {
        if (sProperties == null) {
            Application app = SdkManager.getInstance().getApplication();
            Properties properties = new Properties();
            try (InputStreamReader reader = new InputStreamReader(app.getAssets().open("lygame.properties"), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception e) {
                log("no assets/lygame.properties: " + e);
            }
            // a Properties holds no null: an app without a version name gives none
            JniSysConfig.initDeviceInfo(true, true, true).forEach((key, value) -> {
                if (value != null) {
                    properties.setProperty(key, value);
                }
            });
            properties.setProperty("model", Build.MODEL);
            properties.setProperty("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            for (String key : properties.stringPropertyNames()) {
                String[] fields = key.startsWith("ad.") ? properties.getProperty(key).split(",") : null;
                if (fields != null && fields.length >= 4) {
                    Position position = new Position();
                    position.name = key.substring(3);
                    position.agent = fields[0].trim();
                    position.type = fields[1].trim();
                    position.appId = fields[2].trim();
                    position.placementId = fields[3].trim();
                    position.appKey = fields.length > 4 ? fields[4].trim() : "";
                    for (int i = 5; i < fields.length; i++) {
                        String[] setting = fields[i].split("=", 2);
                        position.settings.put(setting[0].trim(), setting.length > 1 ? setting[1].trim() : "");
                    }
                    sPositions.put(position.name, position);
                }
            }
            sProperties = properties;
        }
        return sProperties;
    }

    private static SharedPreferences preferences() {
        return SdkManager.getInstance().getApplication().getSharedPreferences(TAG, 0);
    }

    // ---- JniSysConfig, JniSdkManager

    /**
     * For tests: a game's properties are fixed when it is built; a test sets the ones it varies.
     */
    public static void setProperty(String key, String value) {
        properties().setProperty(key, value);
    }

    public static String nativeGetProperty(String key) {
        return properties().getProperty(key);
    }

    public static void nativeInit(int initType) {
        log("nativeInit " + initType + ", appId = " + nativeGetProperty("appId") + ", ad positions = " + sPositions.keySet());
    }

    public static void nativeFirstActivityInit() {
        log("nativeFirstActivityInit");
    }

    public static void nativeUpdate() {
        properties();
        long now = SystemClock.uptimeMillis();
        if (!sAdSourceInit && SdkManager.getInstance().getMainActivity() != null) {
            sAdSourceInit = true;
            Set<String> agents = new HashSet<>();
            for (Position position : sPositions.values()) {
                if (agents.add(position.agent + "/" + position.appId + "/" + position.appKey)) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adAgentName", position.agent);
                    param.put("appId", position.appId);
                    param.put("appKey", position.appKey);
                    log("initAdSource " + position.agent + ", appId = " + position.appId);
                    JniAdManager.initAdSource(param);
                }
            }
        }
        for (Position position : sPositions.values()) {
            if (!sAdSourceLoaded.contains(position.agent) || position.loading || now < position.reloadTime) {
                continue;
            }
            if ("native".equals(position.type)) {
                if (position.nativeIds.size() < position.autoLoadCount) {
                    loadNative(position, position.autoLoadCount - position.nativeIds.size());
                }
            } else if (!position.ready && position.adParamId == 0 && !position.type.contains("express")
                    && !"splash".equals(position.type)) {
                position.adParamId = sNextId++;
                position.loading = true;
                log("loadAd " + position.name + ", id = " + position.adParamId);
                JniAdManager.loadAd(position.adParamId, adParam(position));
            }
        }
    }

    public static void nativeOnBecameForeground() {
        log("nativeOnBecameForeground");
    }

    public static void nativeOnBecameBackground() {
        log("nativeOnBecameBackground");
    }

    public static void nativeOnOpenMiniAppReturn(boolean result) {
        log("nativeOnOpenMiniAppReturn " + result);
    }

    public static boolean nativeIsAgreeUserAgreement() {
        return preferences().getBoolean("agree", false);
    }

    public static void nativeSetUserAgreement(boolean agree) {
        preferences().edit().putBoolean("agree", agree).apply();
        log("nativeSetUserAgreement " + agree);
        SdkManager.getInstance().onUserAgreementChanged(SdkManager.getInstance().getApplication(), agree);
    }

    // ---- JniPayManager, JniShareManager

    public static void nativeOnPayFinish(int payId, int result, int errorCode, String errorMsg, String orderNum, String extraParams) {
        log("nativeOnPayFinish id = " + payId + ", result = " + result + ", errorCode = " + errorCode + ", errorMsg = "
                + errorMsg + ", orderNum = " + orderNum + ", extraParams = " + extraParams);
    }

    public static void nativeOnCheckWaitHandleOrderFinish(String orderListJson) {
        log("nativeOnCheckWaitHandleOrderFinish " + orderListJson);
    }

    public static void nativeOnShareFinish(int retcode, String reason) {
        log("nativeOnShareFinish " + retcode + ", " + reason);
    }

    // ---- JniAdManager

    private static HashMap<String, Object> adParam(Position position) {
        HashMap<String, Object> param = new HashMap<>(position.settings);
        param.put("adAgentName", position.agent);
        param.put("adType", position.type);
        param.put("appId", position.appId);
        param.put("appKey", position.appKey);
        param.put("placementId", position.placementId);
        param.put("adPositionName", position.name);
        return param;
    }

    private static Position byId(int adParamId) {
        for (Position position : sPositions.values()) {
            if (position.adParamId == adParamId && adParamId != 0) {
                return position;
            }
        }
        return null;
    }

    private static Position byName(String adPositionName) {
        properties();
        return sPositions.get(adPositionName);
    }

    public static void nativeOnAdSourceLoadSuccess(String adAgentName) {
        log("nativeOnAdSourceLoadSuccess " + adAgentName);
        sAdSourceLoaded.add(adAgentName);
    }

    public static void nativeOnAdSourceLoadFail(String adAgentName) {
        log("nativeOnAdSourceLoadFail " + adAgentName);
    }

    private static void loadNative(Position position, int count) {
        HashMap<String, Object> param = adParam(position);
        param.put("count", count);
        position.adParamId = sNextId++;
        position.loading = true;
        log("loadNativeAd " + position.name + ", id = " + position.adParamId + ", count = " + count);
        JniAdManager.loadNativeAd(position.adParamId, param);
    }

    public static void setAutoLoadNativeAd(String adPositionName, int needPreloadCount) {
        Position position = byName(adPositionName);
        if (position != null) {
            position.autoLoadCount = needPreloadCount;
        }
    }

    public static void preloadNativeAd(String adPositionName, int needPreloadCount) {
        Position position = byName(adPositionName);
        if (position != null && needPreloadCount > 0) {
            loadNative(position, needPreloadCount);
        }
    }

    public static int getNativeAdCount(String adPositionName) {
        Position position = byName(adPositionName);
        return position == null ? 0 : position.nativeIds.size();
    }

    public static int fetchUseNativeAd(String adPositionName) {
        Position position = byName(adPositionName);
        return position == null || position.nativeIds.isEmpty() ? 0 : position.nativeIds.remove(0);
    }

    public static int createNewNativeAd(String adAgentName, String adType, String adPositionName, String adPlacementId) {
        int nativeId = sNextId++;
        Position position = byName(adPositionName);
        if (position != null) {
            position.nativeIds.add(nativeId);
        }
        log("createNewNativeAd " + adPositionName + ", native id = " + nativeId);
        return nativeId;
    }

    public static void nativeAdParamOnLoadSuccess(int adParamId) {
        log("ad " + adParamId + " load success");
        Position position = byId(adParamId);
        if (position != null) {
            position.loading = false;
            position.ready = !"native".equals(position.type);
        }
    }

    public static void nativeAdParamOnLoadFail(int adParamId, int errCode, String errMsg, String sdkErrCode, String sdkErrMsg) {
        log("ad " + adParamId + " load fail " + errCode + " " + errMsg + " (sdk " + sdkErrCode + " " + sdkErrMsg + ")");
        Position position = byId(adParamId);
        if (position != null) {
            position.adParamId = 0;
            position.loading = false;
            position.ready = false;
            position.reloadTime = SystemClock.uptimeMillis() + RELOAD_DELAY;
        }
    }

    public static void nativeAdParamOnShowSuccess(int adParamId) {
        log("ad " + adParamId + " show success");
        Position position = byId(adParamId);
        if (position != null && position.openAdCallback != null) {
            position.openAdCallback.onOpenAdResult(true);
        }
    }

    public static void nativeAdParamOnShowFailed(int adParamId, int errCode, String errMsg, String sdkErrCode, String sdkErrMsg) {
        log("ad " + adParamId + " show failed " + errCode + " " + errMsg + " (sdk " + sdkErrCode + " " + sdkErrMsg + ")");
        Position position = byId(adParamId);
        if (position != null) {
            AdsApi.OpenAdCallback callback = position.openAdCallback;
            release(position);
            if (callback != null) {
                callback.onOpenAdResult(false);
            }
        }
    }

    public static void nativeAdParamOnReward(int adParamId) {
        log("ad " + adParamId + " reward");
        Position position = byId(adParamId);
        if (position != null) {
            position.reward = true;
        }
    }

    public static void nativeAdParamOnClosed(int adParamId) {
        log("ad " + adParamId + " closed");
        Position position = byId(adParamId);
        if (position != null) {
            AdsApi.OpenAdCallback callback = position.openAdCallback;
            boolean reward = position.reward;
            release(position);
            if (callback != null) {
                callback.onAdClosed(reward);
            }
        }
    }

    public static void nativeAdParamOnClicked(int adParamId) {
        log("ad " + adParamId + " clicked");
    }

    /**
     * The position's ad is over: the update loop loads its next one.
     */
    private static void release(Position position) {
        position.adParamId = 0;
        position.ready = false;
        position.loading = false;
        position.openAdCallback = null;
        position.reward = false;
    }

    // ---- AdsApi

    public static boolean isAdReady(String adPositionName) {
        Position position = byName(adPositionName);
        return position != null && position.ready;
    }

    public static void openAd(String adPositionName) {
        openAd2(adPositionName, null);
    }

    /**
     * The position's loaded ad, now taken for showing; null (and the callback told) when none.
     */
    private static Position open(String adPositionName, AdsApi.OpenAdCallback openAdCallback) {
        Position position = byName(adPositionName);
        log("openAd " + adPositionName);
        if (position == null || !position.ready) {
            if (openAdCallback != null) {
                openAdCallback.onOpenAdResult(false);
            }
            return null;
        }
        position.openAdCallback = openAdCallback;
        position.ready = false;
        return position;
    }

    public static void openAd2(String adPositionName, AdsApi.OpenAdCallback openAdCallback) {
        Position position = open(adPositionName, openAdCallback);
        if (position != null) {
            JniAdManager.openAd(position.adParamId, adPositionName);
        }
    }

    public static void closeAd(String adPositionName) {
        Position position = byName(adPositionName);
        log("closeAd " + adPositionName);
        if (position != null && position.adParamId != 0) {
            int adParamId = position.adParamId;
            release(position);
            if (position.type.contains("express")) {
                JniAdManager.closeExpressAd(adParamId);
            } else {
                JniAdManager.closeAd(adParamId);
            }
        }
    }

    public static void closeAllBannerAd() {
        log("closeAllBannerAd");
        // JniAdManager reports nothing back: the shown banner positions are released here, as in closeAd
        for (Position position : sPositions.values()) {
            if ("banner".equals(position.type) && position.adParamId != 0 && !position.ready && !position.loading) {
                release(position);
            }
        }
        JniAdManager.closeAllBannerAd();
    }

    public static void loadExpressAd(String adPositionName, int width, int height) {
        Position position = byName(adPositionName);
        if (position == null || !sAdSourceLoaded.contains(position.agent)) {
            log("loadExpressAd " + adPositionName + ": no loaded ad source");
            return;
        }
        HashMap<String, Object> param = adParam(position);
        param.put("percentWidth", width);
        param.put("percentHeight", height);
        position.adParamId = sNextId++;
        position.loading = true;
        log("loadExpressAd " + adPositionName + ", id = " + position.adParamId);
        JniAdManager.loadExpressAd(position.adParamId, param);
    }

    public static void openExpressAd(String adPositionName, int width, int height, int left, int top,
            AdsApi.OpenAdCallback openAdCallback) {
        Position position = open(adPositionName, openAdCallback);
        if (position != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("percentWidth", width);
            param.put("percentHeight", height);
            param.put("percentLeft", left);
            param.put("percentTop", top);
            JniAdManager.openExpressAd(position.adParamId, adPositionName, param);
        }
    }

    public static Map<String, String> getContentAdParam(String adPositionName) {
        Position position = byName(adPositionName);
        if (position == null) {
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.put("adAgentName", position.agent);
        param.put("adType", position.type);
        param.put("appId", position.appId);
        param.put("placementId", position.placementId);
        return param;
    }
}
