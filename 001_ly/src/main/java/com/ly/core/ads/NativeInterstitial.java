/*
 * Puts a NativeExpress view into an untitled dialog. show displays the dialog, and destroy
 * dismisses it before releasing the ad view.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.ly.core.bridge.obj.INativeAd;

/**
 * A native ad shown as an interstitial, in a dialog.
 */
public class NativeInterstitial {

    private Dialog mDialog;
    private NativeExpress mNativeExpress;

    public NativeInterstitial(Activity activity, INativeAd nativeAd, AdParamImpl adParam) {
        mNativeExpress = new NativeExpress(activity, nativeAd, adParam);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside dismisses the dialog, so only destroy removes the
        // ad.
        mDialog.setCancelable(false);
        mDialog.setContentView(mNativeExpress);
    }

    public void show() {
        mDialog.show();
    }

    public void destroy() {
        mDialog.dismiss();
        mNativeExpress.destroy();
    }
}
