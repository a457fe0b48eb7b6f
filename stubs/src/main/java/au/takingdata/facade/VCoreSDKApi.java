// Stand-in for the virtual-box app SDK (au.takingdata.facade), see README: opens the box app with ACTION_VIEW intents.
package au.takingdata.facade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class VCoreSDKApi {
    private static final VCoreSDKApi INSTANCE = new VCoreSDKApi();

    private VCoreSDKApi() {
    }

    public static VCoreSDKApi getInstance() {
        return INSTANCE;
    }

    public void openGameCenter(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("vcore://gamecenter")));
    }

    public void call(Context context, String iconUrl, String url, String packName, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        intent.putExtra("packName", packName);
        intent.putExtra("appName", appName);
        intent.putExtra("iconUrl", iconUrl);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("VCoreSDKApi", "no activity for " + intent.getData());
        }
    }
}
