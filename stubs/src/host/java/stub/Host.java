// Stand-in for the host's plugin discovery (see README): on a device BaseManager finds the plugin
// agents by scanning the app's dex files; on the JVM there is no dex, so the host hands over the
// plugin classes it ships. It also hands the managers the activity's permission results.
package stub;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.core.SdkApplication;
import com.ly.core.base.BaseManager;

public class Host {
    /**
     * Each manager takes the classes of its plugin kind, as BaseManager.initAgentList does with
     * the scanned names; a class already added is not added again.
     */
    public static void addPlugins(Class<?>... pluginClasses) {
        for (BaseManager manager : SdkApplication.getManagers()) {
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
        for (BaseManager manager : SdkApplication.getManagers()) {
            manager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
