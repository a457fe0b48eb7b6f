package com.ly.child;

import android.app.Activity;

/**
 * The channel store plugin behind MarketManager: its own sign-in and billing agents, its exit
 * interface (answering SdkManager.onConfirmExitGame) and the jumps to its app store and game
 * center.
 */
public abstract class BaseMarketAgent extends BaseAgent {

    public abstract BaseAccountAgent getAccountAgent();

    public abstract BasePayAgent getPayAgent();

    /**
     * Only when true is openExitInterface expected to show the channel's own exit screen.
     */
    public abstract boolean hasExitAppInterface();

    public abstract void openExitInterface(Activity activity);

    /**
     * Checks to make before the matching jump call; a channel without the feature answers false.
     */
    public abstract boolean checkJumpToAppStore();

    public abstract boolean checkJumpToGameCenter();

    public abstract boolean jumpToAppStore(Activity activity, String packageName, boolean bAutoDownload);

    public abstract boolean jumpToGameCenter(Activity activity, String packageName, boolean bAutoDownload);
}
