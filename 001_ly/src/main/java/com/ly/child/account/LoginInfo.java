package com.ly.child.account;

/**
 * The account a sign-in plugin logged in.
 */
public class LoginInfo {
    /**
     * Public mutable fields; the constructor stores both values as given, null included.
     */
    public String accountPlatform;
    public String userId;

    public LoginInfo(String accountPlatform, String userId) {
        this.accountPlatform = accountPlatform;
        this.userId = userId;
    }
}
