package com.fenbenix.sdk.account.business;

public class LoginCenter {

    public interface DeleteAccountCallback {
        void onDeleteAccountSuccess(String ggid, int mode);

        void onDeleteAccountFailed(int code, String message);
    }

    /** Told of every account deletion's result. */
    public static DeleteAccountCallback sDeleteAccountCallback;

    private static volatile boolean sFreshUserManagerUI;

    /** Marks the user center to be refreshed when it is next resumed. */
    public static void setFreshUserManagerUI(boolean fresh) { sFreshUserManagerUI = fresh; }

    public static boolean isFreshUserManagerUI() { return sFreshUserManagerUI; }
}
