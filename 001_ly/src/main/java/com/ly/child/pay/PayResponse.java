/*
 * A pay result starts as a failure with error code 0 and empty strings, so a plugin must call
 * setResultSuccess to report a payment.
 */
package com.ly.child.pay;

/**
 * The result of a pay request: result 0 paid, 1 failed, with an error code and message.
 */
public class PayResponse {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int ERROR_NO_PAY = 101;
    public static final int ERROR_INITING = 102;

    private int mResult = RESULT_FAIL;
    private int mErrorCode = 0;
    private String mErrorMsg = "";
    private String mOrderNum = "";
    private String mExtraParams = "";

    public void setResultSuccess() {
        mResult = RESULT_SUCCESS;
    }

    public void setResultFail() {
        mResult = RESULT_FAIL;
    }

    /**
     * Sets code 101 and a fixed Chinese message saying the pay method is not supported; only the
     * code and message change, the result is left as it was.
     */
    public void setError_NoPay() {
        mErrorCode = ERROR_NO_PAY;
        mErrorMsg = "不支持此支付方式";
    }

    /**
     * Sets code 102 and a Chinese message asking the user to retry while billing initialises; the
     * result is again unchanged.
     */
    public void setError_Initing() {
        mErrorCode = ERROR_INITING;
        mErrorMsg = "支付初始化中，请稍后再试！";
    }

    public int getResult() {
        return mResult;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * A plugin's own error code goes here, replacing either preset code.
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getExtraParams() {
        return mExtraParams;
    }
}
