// Stand-in for the channel store (see README): its sign-in and billing are the sign-in and billing
// stand-ins; its exit interface is a dialog; its app store and game center are market:// pages.
package stub.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;
import com.ly.core.SdkManager;

public class StubMarketAgent extends BaseMarketAgent {

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public BaseAccountAgent getAccountAgent() {
        return StubAccountAgent.getInstance();
    }

    @Override
    public BasePayAgent getPayAgent() {
        return StubPayAgent.getInstance();
    }

    @Override
    public boolean hasExitAppInterface() {
        return true;
    }

    @Override
    public void openExitInterface(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("商店：退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> SdkManager.getInstance().onConfirmExitGame(true))
                .setNegativeButton("继续游戏", (dialog, which) -> SdkManager.getInstance().onConfirmExitGame(false))
                .show();
    }

    @Override
    public boolean checkJumpToAppStore() {
        return true;
    }

    @Override
    public boolean checkJumpToGameCenter() {
        return true;
    }

    private boolean open(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean jumpToAppStore(Activity activity, String packageName, boolean bAutoDownload) {
        return open(activity, "market://details?id=" + packageName + (bAutoDownload ? "&autodownload=1" : ""));
    }

    @Override
    public boolean jumpToGameCenter(Activity activity, String packageName, boolean bAutoDownload) {
        return open(activity, "market://gamecenter?id=" + packageName);
    }
}
