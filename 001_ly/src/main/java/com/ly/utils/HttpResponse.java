package com.ly.utils;

/**
 * An HTTP reply: status code (0 when no reply came), message, body and round-trip time in
 * milliseconds.
 */
public class HttpResponse {
    /**
     * The defaults mean "no reply": code 0, an empty message and an empty body. A getter returns
     * null only after a setter was given null.
     */
    private int mCode = 0;
    private String mMessage = "";
    private String mBody = "";
    private long mDuration = 0;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
