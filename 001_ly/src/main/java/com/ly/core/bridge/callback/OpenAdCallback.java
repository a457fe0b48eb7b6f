/*
 * Reports whether an ad opened and, on close, whether it rewarded.
 */
package com.ly.core.bridge.callback;

public interface OpenAdCallback {
    void onOpenAdResult(boolean isSuccess);

    void onAdClosed(boolean isReward);
}
