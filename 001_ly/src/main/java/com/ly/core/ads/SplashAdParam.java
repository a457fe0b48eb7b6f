package com.ly.core.ads;

import com.ly.child.ads.SplashCallback;

/**
 * One splash request, claimed by the splash activity through its id.
 */
public class SplashAdParam {
    private static int sNextId = 1;

    private int mId;
    private SplashCallback mSplashCallback;

    public SplashAdParam(SplashCallback splashCallback) {
        // Ids start at 1 and rise by one per request; the lock stops two concurrent requests from
        // getting the same id. Id 0 never names a request.
        synchronized (SplashAdParam.class) {
            mId = sNextId++;
        }
        mSplashCallback = splashCallback;
    }

    public int getId() {
        return mId;
    }

    public SplashCallback getSplashCallback() {
        return mSplashCallback;
    }
}
