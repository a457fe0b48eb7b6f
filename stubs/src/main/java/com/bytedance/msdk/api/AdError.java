// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: error value passed to failure callbacks.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
