package com.ly.core.nativ;

/**
 * Java side of the native core's pay results.
 */
public class JniPayManager {

    public static native void nativeOnPayFinish(int payId, int result, int errorCode, String errorMsg, String orderNum,
            String extraParams);

    /**
     * orderListJson carries the orders still waiting to be handled, as JSON.
     */
    public static native void nativeOnCheckWaitHandleOrderFinish(String orderListJson);
}
