/*
 * Keeps the single active user in a volatile static field, so a user set by a request thread is
 * visible to the UI thread.
 */
package com.fenbenix.sdk.account.data.user;

public class LoginUserManager {
    private static volatile LoginUser sActiveUser;

    public static LoginUser getCurrentActiveLoginUser() { return sActiveUser; }

    public static void setCurrentActiveLoginUser(LoginUser user) { sActiveUser = user; }

    public static void clearAccountUsers() { sActiveUser = null; }
}
