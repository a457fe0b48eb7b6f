/*
 * Receives a login's result: account info on success, a reason otherwise.
 */
package com.ly.core.account;

import com.ly.child.account.LoginInfo;

public interface LoginFinishListener {
    void OnLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(String reason);
}
