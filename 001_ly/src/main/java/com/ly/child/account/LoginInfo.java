package com.ly.child.account;

/**
 * The account a sign-in plugin logged in.
 */
public class LoginInfo {
    public String accountPlatform;
    public String userId;
    public String token;

    public LoginInfo(String accountPlatform, String userId, String token) {
        this.accountPlatform = accountPlatform;
        this.userId = userId;
        this.token = token;
    }
}
