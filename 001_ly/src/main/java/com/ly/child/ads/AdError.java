package com.ly.child.ads;

/**
 * An ad error: this SDK's code and message, and the ad SDK's own code and message when it gave
 * one.
 */
public class AdError {
    private int mCode;
    private String mMsg;
    /**
     * Empty strings until the ad SDK supplies values, so callers never see null here unless
     * setSdkMsg(null).
     */
    private String mSdkCode = "";
    private String mSdkMsg = "";

    /**
     * One-argument form leaves the message empty.
     */
    public AdError(int code) {
        this(code, "");
    }

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getSdkCode() {
        return mSdkCode;
    }

    /**
     * Kept as text; for example an SDK code of 40001 becomes "40001".
     */
    public void setSdkCode(int sdkCode) {
        mSdkCode = String.valueOf(sdkCode);
    }

    public String getSdkMsg() {
        return mSdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        mSdkMsg = sdkMsg;
    }
}
