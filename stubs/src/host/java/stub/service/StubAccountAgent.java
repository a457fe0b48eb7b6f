// Stand-in for a sign-in service (see README): logs this device's user in, with a fresh token;
// the service knows no real-name age, so anti-addiction info reports age 0 once logged in.
package stub.service;

import android.app.Activity;

import com.ly.child.BaseAccountAgent;
import com.ly.child.account.LoginInfo;
import com.ly.core.SdkManager;
import com.ly.core.account.AccountManager;
import com.ly.core.utils.SysConfig;

public class StubAccountAgent extends BaseAccountAgent {
    private static StubAccountAgent mInstance = null;

    private LoginInfo mLoginInfo;

    public static StubAccountAgent getInstance() {
        if (mInstance == null) {
            mInstance = new StubAccountAgent();
        }
        return mInstance;
    }

    @Override
    public void init(Activity activity) {
        onInitSuccess();
    }

    @Override
    public String getAccountPlatform() {
        return "StubAccount";
    }

    @Override
    public void login(Activity activity) {
        mLoginInfo = new LoginInfo(getAccountPlatform(), SysConfig.getUserId());
        AccountManager.getInstance().onLoginSuccess(mLoginInfo);
    }

    @Override
    public void doGetAntiAddictionInfo(Activity activity) {
        if (mLoginInfo == null) {
            SdkManager.getInstance().onGetAntiAddictionInfoFail(1);
        } else {
            SdkManager.getInstance().onGetAntiAddictionInfoSuccess(mLoginInfo.userId, 0);
        }
    }
}
