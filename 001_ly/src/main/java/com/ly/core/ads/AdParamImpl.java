package com.ly.core.ads;

import com.ly.child.ads.AdParam;
import com.ly.core.base.BaseMapParam;

/**
 * One ad request from the native core, under its adParamId: the position's agent, type, app id,
 * app key and placement id, plus the objects the ad keeps while it lives (adItem, nativeAd...).
 */
public class AdParamImpl implements AdParam {
    /**
     * Identifies the request towards the native core.
     */
    private int mAdParamId;
    private BaseMapParam mParam;

    public AdParamImpl(int adParamId, BaseMapParam param) {
        mAdParamId = adParamId;
        mParam = param;
    }

    public int getAdParamId() {
        return mAdParamId;
    }

    public String getAdAgentName() {
        return mParam.getString("adAgentName");
    }

    public String getAdType() {
        return mParam.getString("adType");
    }

    @Override
    public String getAppId() {
        return mParam.getString("appId");
    }

    @Override
    public String getAppKey() {
        return mParam.getString("appKey");
    }

    @Override
    public String getAdPlacementId() {
        return mParam.getString("placementId");
    }

    public String getAdPositionName() {
        return mParam.getString("adPositionName");
    }

    /**
     * Written into the request map, so getParam("adPositionName") sees it too.
     */
    public void setAdPositionName(String adPositionName) {
        mParam.put("adPositionName", adPositionName);
    }

    public Object getParam(String key) {
        return mParam.get(key);
    }

    public void setParam(String key, Object value) {
        mParam.put(key, value);
    }

    /**
     * defValue is returned when the key is absent, as loadAd does with count 1 and sizes 0.
     */
    public int getParamInt(String key, int defValue) {
        return mParam.getInt(key, defValue);
    }

    /**
     * Stored boxed in the same map, so getParam returns an Integer for it.
     */
    public void setParamInt(String key, int value) {
        mParam.put(key, value);
    }

    public void removeParam(String key) {
        mParam.remove(key);
    }
}
