/*
 * Holds a logged-in user's id, session token and one account record for the mode used to log in.
 * findAccountByMode returns that record only when the mode matches. The record's email can be
 * changed, so a confirmed email change updates it in place.
 */
package com.fenbenix.sdk.account.data.user;

public class LoginUser {
    public final String ggid, token;
    private final Account account;

    public static class Account {
        public final int mode;
        public String verifyEmail;

        Account(int mode, String verifyEmail) {
            this.mode = mode;
            this.verifyEmail = verifyEmail;
        }
    }

    public LoginUser(String ggid, String token, int loginedMode, String email) {
        this.ggid = ggid;
        this.token = token;
        account = new Account(loginedMode, email);
    }

    public int getLoginedMode() { return account.mode; }

    public Account findAccountByMode(int mode) { return account.mode == mode ? account : null; }
}
