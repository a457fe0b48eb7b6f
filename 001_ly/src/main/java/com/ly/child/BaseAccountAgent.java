package com.ly.child;

import android.app.Activity;

/**
 * A sign-in plugin: reports to AccountManager.onLoginSuccess/onLoginFail and to
 * SdkManager.onGetAntiAddictionInfoSuccess/Fail.
 */
public abstract class BaseAccountAgent extends BaseAgent {

    public abstract String getAccountPlatform();

    /**
     * Reports through AccountManager.onLoginSuccess or onLoginFail, not through a return value.
     */
    public abstract void login(Activity activity);

    /**
     * Answers through SdkManager.onGetAntiAddictionInfoSuccess or Fail.
     */
    public abstract void doGetAntiAddictionInfo(Activity activity);
}
