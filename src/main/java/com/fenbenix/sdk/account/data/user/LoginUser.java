package com.fenbenix.sdk.account.data.user;

import java.util.ArrayList;
import java.util.List;

/** A logged-in user and the accounts, one per login mode, bound to it. */
public class LoginUser {
    public final String ggid, token;
    private final int loginedMode;
    private final List<Account> accounts = new ArrayList<>();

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
        this.loginedMode = loginedMode;
        accounts.add(new Account(loginedMode, email));
    }

    public int getLoginedMode() {
        return loginedMode;
    }

    public Account findAccountByMode(int mode) {
        for (Account account : accounts) {
            if (account.mode == mode) return account;
        }
        return null;
    }
}
