package com.ly.core.nativ;

/**
 * Java side of the native core's share results.
 */
public class JniShareManager {

    /**
     * Hands the share result to the native core.
     */
    public static native void nativeOnShareFinish(int retcode, String reason);
}
