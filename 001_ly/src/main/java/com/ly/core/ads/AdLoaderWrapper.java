package com.ly.core.ads;

import android.content.Context;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdStatus;

import java.util.List;

/**
 * Core side of an ad loader: its status, which AdManager checks and sets, and the hand-over of
 * its results to AdManager.
 */
public abstract class AdLoaderWrapper {

    /**
     * Package-private so AdManager can check and set it.
     */
    AdStatus status = AdStatus.Inited;

    private AdParam adParam;

    public AdLoaderWrapper(AdParam adParam) {
        this.adParam = adParam;
    }

    public AdParam getAdParam() {
        return adParam;
    }

    /**
     * Subclasses report through onLoadSuccess or onLoadFail.
     */
    public abstract void load(Context context, int count, int reqWidth, int reqHeight);

    /**
     * count, reqWidth and reqHeight come from the request (1, 0 and 0 when absent).
     */
    public void loadAd(Context context) {
        // Set before load runs, so a result reported from inside load already finds Loading.
        status = AdStatus.Loading;
        // Only AdParamImpl is accepted; any other AdParam throws ClassCastException here.
        AdParamImpl adParamImpl = (AdParamImpl) adParam;
        load(context, adParamImpl.getParamInt("count", 1), adParamImpl.getParamInt("reqWidth", 0),
                adParamImpl.getParamInt("reqHeight", 0));
    }

    /**
     * Results go to AdManager with this loader, so it can match them to the request.
     */
    public void onLoadSuccess(List<Object> adList) {
        AdManager.getInstance().onAdLoadSuccess(this, adList);
    }

    public void onLoadFail(AdError adError) {
        AdManager.getInstance().onAdLoadFail(this, adError);
    }
}
