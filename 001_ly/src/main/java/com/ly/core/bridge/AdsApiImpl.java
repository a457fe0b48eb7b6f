/*
 * Implements IAdsApi by forwarding each call to the static methods of
 * com.ly.core.nativeapi.AdsApi, to JniAdManager, or to AdManager. When a caller supplies an
 * OpenAdCallback, it is wrapped in an AdsApi.OpenAdCallback that hands each result to
 * ThreadUtil.runOnUiThread before the caller sees it. Before an express ad is opened, its context
 * and container are registered in JniAdManager under the position name, and
 * JniAdManager.openExpressAd later takes them out.
 */
package com.ly.core.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.core.ads.AdManager;
import com.ly.core.bridge.callback.OpenAdCallback;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.bridge.obj.IExpressAd;
import com.ly.core.bridge.obj.INativeAd;
import com.ly.core.nativ.JniAdManager;
import com.ly.core.utils.ThreadUtil;

import java.util.Map;

public class AdsApiImpl implements IAdsApi {
	@Override
	public boolean isAdReady(String adPositionName) {
		return com.ly.core.nativeapi.AdsApi.isAdReady(adPositionName);
	}

	@Override
	public void openAd(Context context, String adPositionName, final OpenAdCallback openAdCallback) {
		// Without a callback the plain openAd call is used; openAd2 is only needed when results
		// must be passed back.
		if(openAdCallback == null) {
			com.ly.core.nativeapi.AdsApi.openAd(adPositionName);
			return;
		}

		com.ly.core.nativeapi.AdsApi.openAd2(adPositionName, new com.ly.core.nativeapi.AdsApi.OpenAdCallback() {

			@Override
			public void onOpenAdResult(boolean isSuccess) {
				// The result is handed to ThreadUtil.runOnUiThread instead of being passed on from
				// whichever thread reported it.
				ThreadUtil.runOnUiThread(() -> {
					openAdCallback.onOpenAdResult(isSuccess);
				});
			}

			@Override
			public void onAdClosed(boolean isReward) {
				ThreadUtil.runOnUiThread(() -> {
					openAdCallback.onAdClosed(isReward);
				});
			}
		});
	}

	@Override
	public void closeAd(String adPositionName) {
		com.ly.core.nativeapi.AdsApi.closeAd(adPositionName);
	}

	@Override
	public void closeAllBannerAd() {
		com.ly.core.nativeapi.AdsApi.closeAllBannerAd();
	}

	@Override
	public void loadExpressAd(String adPositionName, int width, int height) {
		// A zero or negative size returns without any native call; otherwise the size is sent
		// negated, so 300 by 250 arrives as -300 and -250.
		if(width <= 0 || height <= 0)  return;

		com.ly.core.nativeapi.AdsApi.loadExpressAd(adPositionName, -width, -height);
	}
	
	@Override
	public void openExpressAd(Context context, final String adPositionName,
			int width, int height, ViewGroup container, final OpenAdCallback openAdCallback) {
		// A non-positive size returns before the context and container are stored, and no callback
		// is invoked.
		if(width <= 0 || height <= 0) return;

		// These entries are keyed by position name and consumed by JniAdManager.openExpressAd, so
		// they must be set before the native open call below.
		JniAdManager.setOpenAdContext(adPositionName, context);
		JniAdManager.setOpenAdContainer(adPositionName, container);

		if(openAdCallback == null) {
			com.ly.core.nativeapi.AdsApi.openExpressAd(adPositionName, -width, -height, 0, 0, null);
			return;
		}
		
		com.ly.core.nativeapi.AdsApi.openExpressAd(adPositionName, -width, -height, 0, 0, new com.ly.core.nativeapi.AdsApi.OpenAdCallback() {

			@Override
			public void onOpenAdResult(boolean isSuccess) {
				ThreadUtil.runOnUiThread(() -> {
					openAdCallback.onOpenAdResult(isSuccess);
				});
			}

			@Override
			public void onAdClosed(boolean isReward) {
				ThreadUtil.runOnUiThread(() -> {
					openAdCallback.onAdClosed(isReward);
				});
			}
		});
	}

	@Override
	public IContentAdParam getContentAdParam(final String adPositionName) {
		Map<String, String> paramMap = com.ly.core.nativeapi.AdsApi.getContentAdParam(adPositionName);
		// A missing map, or one without adAgentName, yields null; the other three keys are not
		// checked, so their getters may return null.
		if(paramMap==null || !paramMap.containsKey("adAgentName")) return null;

		final String adType = paramMap.get("adType");
		final String sdkName = paramMap.get("adAgentName");
		final String sdkAppId = paramMap.get("appId");
		final String sdkPlacementId = paramMap.get("placementId");

		// The values are read once here, so the returned object keeps what the map held at this
		// call.
		return new IContentAdParam() {
			@Override
			public String getAdPositionName() {
				return adPositionName;
			}

			@Override
			public String getAdType() {
				return adType;
			}

			@Override
			public String getThridSdkName() {
				return sdkName;
			}

			@Override
			public String getThridSdkAppId() {
				return sdkAppId;
			}

			@Override
			public String getThridSdkPlacementId() {
				return sdkPlacementId;
			}
		};
	}

	@Override
	public void setAutoLoadNativeAd(Context context, String adPositionName, int retainCount) {
		// The context argument is not used; only the position name and count reach JniAdManager.
		JniAdManager.setAutoLoadNativeAd(adPositionName, retainCount);
	}

	@Override
	public void preloadNativeAd(Context context, String adPositionName, int count) {
		JniAdManager.preloadNativeAd(adPositionName, count);
	}

	@Override
	public int getNativeAdCount(String adPositionName) {
		return JniAdManager.getNativeAdCount(adPositionName);
	}

	@Override
	public INativeAd fetchUseNativeAd(String adPositionName) {
		return AdManager.getInstance().fetchUseNativeAd(adPositionName);
	}

	@Override
	public IExpressAd fetchUseExpressAd(String adPositionName) {
		return null;
	}

}
