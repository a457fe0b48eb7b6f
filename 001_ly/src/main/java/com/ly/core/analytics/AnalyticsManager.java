/*
 * Singleton manager for the analytics plugins, which are loaded from the "analytics" plugin path
 * and must derive from BaseAnalyticsAgent. initAgent holds back the TrackingIO agent while its
 * stored flag is off. The threshold getters only read system properties. The flag and counter
 * methods read and write shared local storage keys, so their values outlive a restart.
 */
package com.ly.core.analytics;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.child.BaseAnalyticsAgent;
import com.ly.core.base.BaseManager;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.SysConfig;

/**
 * The analytics plugins, and the TrackingIO reporting state that AdItemWrapper.onShowSuccess
 * reads: thresholds from the properties (-1 when absent), flags and counters kept in local
 * storage. The TrackingIO agent is initialised only once tracking is enabled.
 */
public class AnalyticsManager extends BaseManager {
    private static final String TRACKINGIO_AGENT_NAME = "TrackingIOAnalytics";

    private static AnalyticsManager mInstance = null;

    /**
     * Built and initialised on the first call; every later call returns that same instance.
     */
    public static AnalyticsManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    protected String getPluginsPackagePath() {
        return "analytics";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAnalyticsAgent.class;
    }

    @Override
    public void initAgent(BaseAgent pluginAgent, Activity activity) {
        // The agent name is compared without regard to case. enableTrackingIO only stores the
        // flag, so enabling it does not by itself initialise an agent that was skipped here.
        if (TRACKINGIO_AGENT_NAME.equalsIgnoreCase(pluginAgent.getAgentName()) && !isEnableTrackingIO()) {
            return;
        }
        super.initAgent(pluginAgent, activity);
    }

    /**
     * Each threshold getter passes -1 as the default, so an unset key reads as -1 rather than 0.
     */
    public int getTrackingIOVideoEcpmReport() {
        return SysConfig.getPropertyInt("TrackingIO_VideoEcpmReport", -1);
    }

    public int getTrackingIOVideoEcpmReport2() {
        return SysConfig.getPropertyInt("TrackingIO_VideoEcpmReport2", -1);
    }

    public int getTrackingIOVideoInvalidNum() {
        return SysConfig.getPropertyInt("TrackingIO_VideoInvalidNum", -1);
    }

    public int getTrackingIOVideoInvalidNum2() {
        return SysConfig.getPropertyInt("TrackingIO_VideoInvalidNum2", -1);
    }

    public int getTrackingIOInterstitialInvalidNum() {
        return SysConfig.getPropertyInt("TrackingIO_InterstitialInvalidNum", -1);
    }

    public int getTrackingIORevenueThreshold() {
        return SysConfig.getPropertyInt("TrackingIO_RevenueThreshold", -1);
    }

    /**
     * Each flag reads false until its enable method stores true, and nothing here stores false
     * again.
     */
    public boolean isEnableTrackingIO() {
        return LocalStorageUtil.getBoolean("TrackingIO_Enable", false);
    }

    public void enableTrackingIO() {
        LocalStorageUtil.setBoolean("TrackingIO_Enable", true);
    }

    public boolean isTrackingIOEcpmReport() {
        return LocalStorageUtil.getBoolean("TrackingIO_EcpmReport", false);
    }

    public void enableTrackingIOEcpmReport() {
        LocalStorageUtil.setBoolean("TrackingIO_EcpmReport", true);
    }

    public boolean isTrackingIOEcpmReport2() {
        return LocalStorageUtil.getBoolean("TrackingIO_EcpmReport2", false);
    }

    public void enableTrackingIOEcpmReport2() {
        LocalStorageUtil.setBoolean("TrackingIO_EcpmReport2", true);
    }

    /**
     * Counters read 0 while their key is unset.
     */
    public int getTrackingIOVideoShowNum() {
        return LocalStorageUtil.getInt("TrackingIO_VideoShowNum", 0);
    }

    /**
     * Returns the count after the increment: a stored 4 becomes 5, and 5 is returned.
     */
    public int addTrackingIOVideoShowNum() {
        return addCount("TrackingIO_VideoShowNum", 1);
    }

    public int addTrackingIOVideoShowNum2() {
        return addCount("TrackingIO_VideoShowNum2", 1);
    }

    public int getTrackingIOInterstitialShowNum() {
        return LocalStorageUtil.getInt("TrackingIO_InterstitialShowNum", 0);
    }

    public int addTrackingIOInterstitialShowNum() {
        return addCount("TrackingIO_InterstitialShowNum", 1);
    }

    /**
     * Adds one shown ad's ecpm and gives the total so far.
     */
    public int addTrackingIORevenue(int ecpm) {
        // Example: a stored total of 120 and an ecpm of 30 store and return 150. The sum is plain
        // int addition, so a total past Integer.MAX_VALUE wraps to a negative number.
        return addCount("TrackingIO_Revenue", ecpm);
    }

    /**
     * Reads the stored value (0 when unset), adds value and stores the sum. apply updates the
     * in-memory preferences at once, so a read made straight after already sees the new total.
     */
    private static int addCount(String key, int value) {
        int count = LocalStorageUtil.getInt(key, 0) + value;
        LocalStorageUtil.setInt(key, count);
        return count;
    }
}
