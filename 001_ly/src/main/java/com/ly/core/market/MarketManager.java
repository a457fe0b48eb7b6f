/*
 * Singleton manager that loads the market plugins from the "market" path and sends store actions
 * to the first agent in its list. Each public method fetches that agent first. When the list is
 * empty, the method returns null or false, or does nothing, so callers need no separate check for
 * a market. The account and pay agents come from the market agent itself.
 */
package com.ly.core.market;

import android.app.Activity;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;
import com.ly.core.base.BaseManager;

/**
 * The channel store the game is published through: the first market plugin loaded. Without one,
 * there is no market sign-in, billing, exit interface or jump.
 */
public class MarketManager extends BaseManager {
    private static MarketManager mInstance = null;

    public static MarketManager getInstance() {
        if (mInstance == null) {
            mInstance = new MarketManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "market";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseMarketAgent.class;
    }

    private BaseMarketAgent getMarketAgent() {
        // Only index 0 is used, so any further market agents are ignored. An empty list gives
        // null, which each public method below checks before use.
        return mAgentList.isEmpty() ? null : (BaseMarketAgent) mAgentList.get(0);
    }

    public BaseAccountAgent getMarketAccountAgent() {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent == null ? null : marketAgent.getAccountAgent();
    }

    public BasePayAgent getMarketPayAgent() {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent == null ? null : marketAgent.getPayAgent();
    }

    public boolean hasExitAppInterface() {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent != null && marketAgent.hasExitAppInterface();
    }

    /**
     * With no agent, nothing opens; hasExitAppInterface returns false in that same case.
     */
    public void openExitInterface(Activity activity) {
        BaseMarketAgent marketAgent = getMarketAgent();
        if (marketAgent != null) {
            marketAgent.openExitInterface(activity);
        }
    }

    public boolean checkJumpToAppStore() {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent != null && marketAgent.checkJumpToAppStore();
    }

    public boolean checkJumpToGameCenter() {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent != null && marketAgent.checkJumpToGameCenter();
    }

    /**
     * The && short-circuits. With no agent, nothing is opened and false is returned; otherwise the
     * agent's own result is passed through.
     */
    public boolean jumpToAppStore(Activity activity, String packageName, boolean bAutoDownload) {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent != null && marketAgent.jumpToAppStore(activity, packageName, bAutoDownload);
    }

    public boolean jumpToGameCenter(Activity activity, String packageName, boolean bAutoDownload) {
        BaseMarketAgent marketAgent = getMarketAgent();
        return marketAgent != null && marketAgent.jumpToGameCenter(activity, packageName, bAutoDownload);
    }
}
