/*
 * The app id and key pair of an ad source, compared by value.
 */
package com.ly.core.ads;

import android.text.TextUtils;

import com.ly.child.ads.AdSourceParam;

public class AdSourceParamImpl implements AdSourceParam {
    private String mAppId;
    private String mAppKey;

    public AdSourceParamImpl(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Same app id and app key; null is never equal.
     */
    public boolean isEqual(AdSourceParam adSourceParam) {
        // TextUtils.equals treats two nulls as equal, so two sources that both lack an app key
        // still match.
        return adSourceParam != null && TextUtils.equals(mAppId, adSourceParam.getAppId())
                && TextUtils.equals(mAppKey, adSourceParam.getAppKey());
    }
}
