// Stand-in for the host's plugin discovery (see README): on a device BaseManager finds the plugin
// agents by scanning the app's dex files; on the JVM there is no dex, so the host hands over the
// plugin classes it ships. It also hands the managers the activity's permission results.
package stub;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.core.account.AccountManager;
import com.ly.core.ads.AdManager;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.base.BaseManager;
import com.ly.core.crash.CrashManager;
import com.ly.core.market.MarketManager;
import com.ly.core.pay.PayManager;
import com.ly.core.share.ShareManager;

public class Host {
    /**
     * Each manager takes the classes of its plugin kind, as BaseManager.initAgentList does with
     * the scanned names; a class already added is not added again.
     */
    public static void addPlugins(Class<?>... pluginClasses) {
        for (BaseManager manager : managers()) {
            for (Class<?> pluginClass : pluginClasses) {
                BaseAgent agent = manager.getAgent(pluginClass);
                if (agent != null && manager.getAgentByName(agent.getAgentName()) == null) {
                    manager.addAgent(agent);
                }
            }
        }
    }

    /**
     * The activity's permission results go to every manager, which checks its agents again.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (BaseManager manager : managers()) {
            manager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    private static BaseManager[] managers() {
        return new BaseManager[] {MarketManager.getInstance(), AdManager.getInstance(), AnalyticsManager.getInstance(),
                PayManager.getInstance(), ShareManager.getInstance(), AccountManager.getInstance(), CrashManager.getInstance()};
    }
}
