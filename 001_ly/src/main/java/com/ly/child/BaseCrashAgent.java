/*
 * Base of a crash-reporting plugin that tags user scenes and reports exceptions with their
 * traceback.
 */
package com.ly.child;

import android.content.Context;

/**
 * A crash reporting plugin.
 */
public abstract class BaseCrashAgent extends BaseAgent {

    public abstract void setUserSceneTag(Context context, int userSceneTag);

    public abstract void reportException(Context context, int errorType, String errorClassName, String errorMsg, String traceback);
}
