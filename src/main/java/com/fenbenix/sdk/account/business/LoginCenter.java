/*
 * Static state shared across screens: the listener told of account-deletion results, and a flag
 * that makes the user center reload on its next resume.
 */
package com.fenbenix.sdk.account.business;

public class LoginCenter {

    public interface DeleteAccountCallback {
        void onDeleteAccountSuccess(String ggid, int mode);

        void onDeleteAccountFailed(int code, String message);
    }

    public static DeleteAccountCallback sDeleteAccountCallback;

    public static volatile boolean sFreshUserManagerUI;

    public static void setFreshUserManagerUI(boolean fresh) { sFreshUserManagerUI = fresh; }
}
