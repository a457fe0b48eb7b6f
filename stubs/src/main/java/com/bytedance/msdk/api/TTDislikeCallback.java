// Stand-in for the ad mediation SDK (com.bytedance.msdk), see README: told about the user's dislike choice on an ad.
package com.bytedance.msdk.api;

public interface TTDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
