package com.ly.core.nativ;

import android.app.Application;

import com.ly.core.SdkManager;

/**
 * Java side of the native core's SDK calls.
 */
public class JniSdkManager {

    public static Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    public static native void nativeInit(int initType);

    public static native void nativeFirstActivityInit();

    /**
     * One tick of the native core's update loop (ThreadUtil.startNativeUpdate).
     */
    public static native void nativeUpdate();

    public static native void nativeOnBecameForeground();

    public static native void nativeOnBecameBackground();

    /**
     * Reports to the native core whether the mini app opened.
     */
    public static native void nativeOnOpenMiniAppReturn(boolean bOpenMiniAppResult);

    /**
     * The user agreement state is kept in the native core; Java reads and sets it only through
     * these calls.
     */
    public static native boolean nativeIsAgreeUserAgreement();

    public static native void nativeSetUserAgreement(boolean bAgree);
}
