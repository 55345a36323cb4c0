package com.fenbenix.sdk.account.data.user;

/** The users logged in on this device; the last login is the active one. */
public class LoginUserManager {
    private static volatile LoginUser sActiveUser;

    public static LoginUser getCurrentActiveLoginUser() { return sActiveUser; }

    public static void setCurrentActiveLoginUser(LoginUser user) { sActiveUser = user; }

    public static void clearAccountUsers() { sActiveUser = null; }
}
