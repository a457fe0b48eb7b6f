/*
 * Java side of the ad bridge: entry points that take an integer ad param id build AdParamImpl
 * objects from a parameter map, keep them in mAdParamList, and hand them to AdManager to load,
 * show or close. Results coming back from AdManager through the on* methods are reported to native
 * code by id through the native methods declared at the end. A context and container for an open
 * are stored per position name by setOpenAdContext and setOpenAdContainer, and openAd or
 * openExpressAd takes and removes them, so they must be set again before each open. Params leave
 * mAdParamList on closeAd, closeExpressAd, onClose, closeAllBannerAd and clearAllAd.
 */
package com.ly.core.nativ;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ly.child.ads.AdError;
import com.ly.child.ads.AdItem;
import com.ly.child.ads.AdParam;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.AdSourceParamImpl;
import com.ly.core.ads.AdSourceParse;
import com.ly.core.base.BaseMapParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JniAdManager {
	
	private final static String	TAG = "adlis";
	
	/**
	 * Ad params keyed by id, held from load until close; every access in this class is
	 * synchronized on this map.
	 */
	private static Map<Integer, AdParam> mAdParamList = new HashMap<>();
	/**
	 * Weak references let a stored Activity or view still be collected; a collected entry then
	 * reads as null.
	 */
	private static HashMap<String, WeakReference<Context>> mOpenAdContextMap = new HashMap<>();
	private static HashMap<String, WeakReference<ViewGroup>> mOpenAdContainerMap = new HashMap<>();

	/** ---------------------------------------------------------------------
	 * mAdParamList 的分别的操作
	 * --------------------------------------------------------------------- */

	public static void setAdParam(int adParamId, AdParam adParam) {
		synchronized (mAdParamList) {
			mAdParamList.put(adParamId, adParam);
		}
	}
	
	protected static AdParam getAdParam(int adParamId) {
		synchronized (mAdParamList) {
			return mAdParamList.get(adParamId);
		}
	}
	
	protected static void removeAdParam(int adParamId) {
		synchronized (mAdParamList) {
			mAdParamList.remove(adParamId);
		}
	}

	public static void setOpenAdContext(String adPositionName, Context context){
		synchronized (mOpenAdContextMap) {
			mOpenAdContextMap.put(adPositionName, new WeakReference<>(context));
		}
	}

	public static void setOpenAdContainer(String adPositionName, ViewGroup container){
		synchronized (mOpenAdContainerMap) {
			mOpenAdContainerMap.put(adPositionName, new WeakReference<>(container));
		}
	}

	public static void clearAllAd(){
		synchronized (mAdParamList) {
			mAdParamList.clear();
		}
	}
	
	/**
	 * Nothing happens without a main activity; otherwise AdSourceParse pulls the agent name, app
	 * id and app key from the map, and AdManager initializes that source.
	 */
	public static void initAdSource(HashMap<String, Object> param){
		final Activity activity = SdkManager.getInstance().getMainActivity();
		if(activity == null) {
			return;
		}

		final AdSourceParse adSourceParse = new AdSourceParse(param);

		final String adAgentName = adSourceParse.getAdAgentName();

		AdSourceParamImpl adSourceParam = new AdSourceParamImpl(adSourceParse.getAppId(), adSourceParse.getAppKey());
		
		AdManager.getInstance().initAdSource(activity, adAgentName, adSourceParam);
	}
	
	public static void loadAd(int adParamId, HashMap<String, Object> param){
		final Activity activity = SdkManager.getInstance().getMainActivity();
		if(activity == null) {
			return;
		}
		
		// The param is stored before AdManager.loadAd so that later open and close calls with this
		// id can find it.
		final AdParamImpl adParam = new AdParamImpl(adParamId, new BaseMapParam(param));

		Log.d(TAG, "loadAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());

		setAdParam(adParamId, adParam);
		
		AdManager.getInstance().loadAd(activity, adParam);
	}
	
	public static void loadExpressAd(int adParamId, HashMap<String, Object> param){
		final Activity activity = SdkManager.getInstance().getMainActivity();
		if(activity == null) {
			return;
		}

		final AdParamImpl adParam = new AdParamImpl(adParamId, new BaseMapParam(param));

		Log.d(TAG, "loadExpressAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());

		setAdParam(adParamId, adParam);

		// A second BaseMapParam over the same map reads the percent size; missing keys give 0.
		BaseMapParam expressParam = new BaseMapParam(param);

		int percentWidth = expressParam.getInt("percentWidth", 0);
		int percentHeight = expressParam.getInt("percentHeight", 0);

		AdManager.getInstance().loadExpressAd(activity, adParam, percentWidth, percentHeight);
	}

	/**
	 * Uses the application context rather than the main activity, and does not store the param, so
	 * openAd and closeAd cannot look it up by this id.
	 */
	public static void loadNativeAd(int adParamId, HashMap<String, Object> param) {
		final Context context = SdkManager.getInstance().getApplication();
		if(context == null) {
			return;
		}

		final AdParamImpl adParam = new AdParamImpl(adParamId, new BaseMapParam(param));

		Log.d(TAG, "loadNativeAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());

		AdManager.getInstance().loadNativeAd(context, adParam);
	}
	
	public static void openAd(int adParamId, String adPositionName){
		Context context;
		// A registered context is used once and removed; if its referent was collected, context is
		// null and the open stops here instead of falling back to the current activity.
		if(mOpenAdContextMap.containsKey(adPositionName)) {
			context = mOpenAdContextMap.get(adPositionName).get();
			mOpenAdContextMap.remove(adPositionName);
		} else {
			context = SdkManager.getInstance().getCurrentActivity();
		}
		if(context == null) {
			Log.d(TAG, "open ad fail, context is null");
			return;
		}
	
		// An id with no stored param, such as one never loaded or already closed, is reported to
		// native as a show failure with code 3003.
		final AdParamImpl adParam = (AdParamImpl)getAdParam(adParamId);
		if(adParam == null) {
			nativeAdParamOnShowFailed(adParamId, 3003, "no ad object", null, null);
			return;
		}
		
		Log.d(TAG, "showAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());
		
		// The position name is recorded on the param before showing; the context must be an
		// Activity for the cast below.
		adParam.setAdPositionName(adPositionName);

		AdManager.getInstance().showAd((Activity)context, adParam);
	}
	
	public static void openExpressAd(int adParamId, String adPositionName, HashMap<String, Object> param){
		Context context;
		if(mOpenAdContextMap.containsKey(adPositionName)) {
			context = mOpenAdContextMap.get(adPositionName).get();
			mOpenAdContextMap.remove(adPositionName);
		} else {
			context = SdkManager.getInstance().getCurrentActivity();
		}
		if(context == null) {
			Log.d(TAG, "open ad fail, context is null");
			return;
		}
		
		final AdParamImpl adParam = (AdParamImpl)getAdParam(adParamId);
		if(adParam == null) {
			nativeAdParamOnShowFailed(adParamId, 3003, "no express object", null, null);
			return;
		}

		// Missing percent keys default to 0 and are passed to showExpressAd as read.
		BaseMapParam expressParam = new BaseMapParam(param);

		int percentWidth = expressParam.getInt("percentWidth", 0);
		int percentHeight = expressParam.getInt("percentHeight", 0);
		int percentLeft = expressParam.getInt("percentLeft", 0);
		int percentTop = expressParam.getInt("percentTop", 0);

		// A container stored by setOpenAdContainer is used once, like the context.
		WeakReference<ViewGroup> containerRef = mOpenAdContainerMap.remove(adPositionName);
		ViewGroup container = containerRef == null ? null : containerRef.get();

		AdManager.getInstance().showExpressAd((Activity)context, adParam, percentWidth, percentHeight, percentLeft, percentTop, container);
	}

	public static void closeAd(int adParamId){
		// With no current activity this returns before the param is removed, so the id stays
		// stored.
		final Activity activity = SdkManager.getInstance().getCurrentActivity();
		if(activity == null) {
			return;
		}
		
		final AdParamImpl adParam = (AdParamImpl)getAdParam(adParamId);
		// The param is removed before AdManager.closeAd runs, so a later onClose for this id finds
		// nothing left to remove.
		removeAdParam(adParamId);
		
		if(adParam == null) {
			nativeAdParamOnClosed(adParamId); // 没有广告对象时也通知 native 已关闭
			return;
		}

		Log.d(TAG, "closeAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());
		
		AdManager.getInstance().closeAd(adParam);
	}

	/**
	 * Unlike closeAd, this needs no current activity.
	 */
	public static void closeExpressAd(int adParamId){
		AdParamImpl adParam = (AdParamImpl)getAdParam(adParamId);
		removeAdParam(adParamId);

		if(adParam == null) {
			nativeAdParamOnClosed(adParamId); // 没有广告对象时也通知 native 已关闭
			return;
		}

		AdManager.getInstance().closeExpressAd(adParam);
	}

	public static void closeAllBannerAd(){
		Activity activity = SdkManager.getInstance().getCurrentActivity();
		if(activity == null) return;

		// AdManager.closeAd runs while the lock on mAdParamList is held, and entries leave through
		// the iterator so the map can change during the walk.
		synchronized (mAdParamList) {
			Iterator<Map.Entry<Integer, AdParam>> it = mAdParamList.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer, AdParam> entry = it.next();
				int adParamId = entry.getKey();
				AdParamImpl adParam = (AdParamImpl)entry.getValue();
				// Params without an "adItem" (express and native ads, loads that failed before an
				// item was made) are skipped.
				AdItem adItem = (AdItem)adParam.getParam("adItem");
				// Only items already shown as banners are closed; the type check ignores case, so
				// "Banner" matches too.
				if(adItem != null && adItem.isShow() && "banner".equalsIgnoreCase(adParam.getAdType())) {
					Log.d(TAG, "closeAllBannerAd, id = " + adParamId + ", adAgentName = " + adParam.getAdAgentName() + ", adType = " + adParam.getAdType());
					
					it.remove();
					AdManager.getInstance().closeAd(adParam);
				}
			}
		}
	}

	public static void checkAd(int adParamId) {
	}
	
	
	public static void onAdSouceLoadSuccess(String adAgentName){
		nativeOnAdSourceLoadSuccess(adAgentName);
	}
	
	public static void onAdSourceLoadFail(String adAgentName){
		nativeOnAdSourceLoadFail(adAgentName);
	}
	
	/**
	 * These callbacks forward AdManager results to native code by ad param id, with the AdError
	 * fields passed as they are.
	 */
	public static void onLoadSuccess(AdParamImpl adParam){
		nativeAdParamOnLoadSuccess(adParam.getAdParamId());
	}
	
	public static void onLoadFail(AdParamImpl adParam, AdError adError){
		nativeAdParamOnLoadFail(adParam.getAdParamId(), adError.getCode(), adError.getMsg(), adError.getSdkCode(), adError.getSdkMsg());
	}

	public static void onShowSuccess(AdParamImpl adParam){
		nativeAdParamOnShowSuccess(adParam.getAdParamId());
	}

	public static void onShowFailed(AdParamImpl adParam, AdError adError){
		nativeAdParamOnShowFailed(adParam.getAdParamId(), adError.getCode(), adError.getMsg(), adError.getSdkCode(), adError.getSdkMsg());
	}

	public static void onReward(AdParamImpl adParam){
		nativeAdParamOnReward(adParam.getAdParamId());
	}

	public static void onClose(AdParamImpl adParam){
		// The param is dropped before native is told, so a later closeAd with this id takes its
		// no-object branch.
		removeAdParam(adParam.getAdParamId());
		nativeAdParamOnClosed(adParam.getAdParamId());
	}

	public static void onClicked(AdParamImpl adParam){
		nativeAdParamOnClicked(adParam.getAdParamId());
	}
	
	public static native void nativeOnAdSourceLoadSuccess(String adAgentName);
	
	public static native void nativeOnAdSourceLoadFail(String adAgentName);

	public static native void setAutoLoadNativeAd(String adPositionName, int needPreloadCount);

	public static native void preloadNativeAd(String adPositionName, int needPreloadCount);

	public static native int getNativeAdCount(String adPositionName);

	public static native int fetchUseNativeAd(String adPositionName);

	public static native int createNewNativeAd(String adAgentName, String adType, String adPositionName, String adPlacementId);

	public static native void nativeAdParamSetManualCheck(int adParamId);
	
	private static native void nativeAdParamOnLoadSuccess(int adParamId);
	
	private static native void nativeAdParamOnLoadFail(int adParamId, int errCode, String errMsg, String sdkErrCode, String sdkErrMsg);
	
	private static native void nativeAdParamOnShowSuccess(int adParamId);
	
	private static native void nativeAdParamOnShowFailed(int adParamId, int errCode, String errMsg, String sdkErrCode, String sdkErrMsg);
	
	private static native void nativeAdParamOnReward(int adParamId);
	
	private static native void nativeAdParamOnClosed(int adParamId);
	
	private static native void nativeAdParamOnClicked(int adParamId);
	
}
