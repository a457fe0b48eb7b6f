/*
 * Singleton registry that picks an account agent for a requested login type and relays the result
 * of the current login to the caller's listener. Agents come from the market manager (for
 * "platform" or a matching "platform_<name>") or from the agent list that the base manager loads
 * for the "account" plugin path. login stores the listener before asking the agent to log in.
 * onLoginSuccess and onLoginFail each clear the stored listener before posting to the UI thread,
 * so it hears at most one result.
 */
package com.ly.core.account;

import android.app.Activity;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseAgent;
import com.ly.child.account.LoginInfo;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.utils.ThreadUtil;

import java.util.Iterator;

public class AccountManager extends BaseManager {
    /**
     * Created lazily by getInstance, which also runs init once, right after construction.
     */
    private static AccountManager mInstance = null;
    /**
     * Listener of the login in progress; a new login call replaces it even if the earlier login
     * never reported back.
     */
    private LoginFinishListener mLoginFinishListener = null;


    public static AccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
            mInstance.init();
        }
        return mInstance;
    }

    @Override
    public void init() {
        super.init();
    }


    @Override
    protected String getPluginsPackagePath() {
        return "account";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAccountAgent.class;
    }

    /**
     * The string must not be null, since equals is called on it. "platform" returns the market
     * agent unconditionally. "platform_abc" returns it only if its platform is exactly "abc"
     * (case-sensitive); otherwise matching falls through to the plugin list.
     */
    public BaseAccountAgent getAccountAgent(String accountPlatform) {
        if(accountPlatform.equals("platform")){
            return MarketManager.getInstance().getMarketAccountAgent();
        }else if(accountPlatform.startsWith("platform_")){
            String accountPlatformName = accountPlatform.substring("platform_".length());
            BaseAccountAgent accountAgent  = MarketManager.getInstance().getMarketAccountAgent();
            if(accountAgent.getAccountPlatform().equals(accountPlatformName)){
                return accountAgent;
            }
        }
        // The plugin list is matched case-insensitively; the first match wins and null means the
        // type is unsupported.
        Iterator<BaseAgent> iter = mAgentList.iterator();
        while (iter.hasNext()) {
            BaseAccountAgent accountAgent = (BaseAccountAgent) iter.next();
            if (accountAgent.getAccountPlatform().equalsIgnoreCase(accountPlatform)) {
                return accountAgent;
            }
        }
        return null;
    }

    public boolean isSupportLogin(String loginType){
        BaseAccountAgent accountAgent = getAccountAgent(loginType);
        return accountAgent != null;
    }

    public void login(Activity activity,String loginType,LoginFinishListener loginFinishListener) {
        mLoginFinishListener = loginFinishListener;
        BaseAccountAgent accountAgent = getAccountAgent(loginType);
        // The failure goes through the listener stored just above, so the caller is still
        // notified, on the UI thread.
        if(accountAgent == null) {
            onLoginFail("登录失败，暂不支持此登录方式");
            return;
        }
        accountAgent.login(activity);
    }

    public final void onLoginSuccess(final LoginInfo loginInfo) {
        // A null loginInfo is ignored and leaves the listener set, so a later success or failure
        // can still reach it.
        if (mLoginFinishListener != null && loginInfo != null) {
            final LoginFinishListener loginFinishListener = mLoginFinishListener;
            mLoginFinishListener = null;
            ThreadUtil.runOnUiThread(()->{
                loginFinishListener.OnLoginSuccess(loginInfo);
            });

        }
    }

    public final void onLoginFail() {
        onLoginFail("登录失败");
    }

    public final void onLoginFail(final String reason) {
        // With no stored listener, for example after a result was already delivered, the failure
        // is dropped.
        if (mLoginFinishListener != null) {
            final LoginFinishListener loginFinishListener = mLoginFinishListener;
            mLoginFinishListener = null;
            ThreadUtil.runOnUiThread(()->{
                loginFinishListener.onLoginFail(reason);
            });
        }
    }

}
