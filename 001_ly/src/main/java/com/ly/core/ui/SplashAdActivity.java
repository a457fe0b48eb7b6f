/*
 * Claims a splash request by the id in its intent. When the "splash" position's agent reports load
 * status 2, it builds an ad item for that position. The outcome goes to the request's callback.
 * Both the no-ad path and the ad item's completion end in finishSplash, which reports and then
 * closes the activity.
 */
package com.ly.core.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.ly.child.BaseAdAgent;
import com.ly.child.ads.BaseSplashAdItem;
import com.ly.core.ads.AdManager;
import com.ly.core.ads.AdParamImpl;
import com.ly.core.ads.SplashAdParam;
import com.ly.core.base.BaseMapParam;
import com.ly.core.bridge.AdsApiImpl;
import com.ly.core.bridge.obj.IContentAdParam;

import java.util.HashMap;

/**
 * Started by AdManager.showSplash: shows the ad of the "splash" position, then reports to the
 * request's SplashCallback and finishes. Without a loaded agent for that position it finishes at
 * once.
 */
public class SplashAdActivity extends Activity {

    private SplashAdParam mSplashAdParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An "orientation" extra of 0, or no extra at all, gives portrait; any other value gives
        // landscape.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 0) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // A missing id extra reads as 0. If no request is returned, mSplashAdParam is null, no ad
        // is built, and the activity finishes without calling any callback.
        mSplashAdParam = AdManager.getInstance().fetchSplashAdParam(getIntent().getIntExtra("id", 0));

        IContentAdParam contentAdParam = new AdsApiImpl().getContentAdParam("splash");
        BaseAdAgent adAgent = contentAdParam == null ? null : AdManager.getInstance().getAdAgent(contentAdParam.getThridSdkName());
        BaseSplashAdItem adItem = null;
        // contentAdParam cannot be null inside this block, because a null one leaves adAgent null.
        if (mSplashAdParam != null && adAgent != null && adAgent.getAdSourceLoadStatus() == 2) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("adAgentName", contentAdParam.getThridSdkName());
            param.put("adType", "splash");
            param.put("appId", contentAdParam.getThridSdkAppId());
            param.put("placementId", contentAdParam.getThridSdkPlacementId());
            param.put("adPositionName", "splash");
            // 0 is no ad param of the native core: the splash reports to its callback only.
            adItem = adAgent.createSplashAd(new AdParamImpl(0, new BaseMapParam(param)));
        }
        if (adItem == null) {
            finishSplash(false);
            return;
        }
        // finishSplash is the completion callback; its boolean says whether the splash was shown.
        adItem.loadSplash(this, this::finishSplash);
    }

    /**
     * Reports bShow only when a request and its callback exist, but always finishes the activity.
     */
    private void finishSplash(boolean bShow) {
        if (mSplashAdParam != null && mSplashAdParam.getSplashCallback() != null) {
            mSplashAdParam.getSplashCallback().onSplashFinish(bShow);
        }
        finish();
    }
}
