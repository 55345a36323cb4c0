/*
 * Writes account-deletion steps to the Android log under the tag "AccountLog", one info line per
 * step, with the deletion mode appended to each step except the page view.
 */
package com.fenbenix.sdk.account.analysis;

import android.util.Log;

public class AccountLog {
    private static final String TAG = "AccountLog";

    public static void logUserDelAccountPage() { Log.i(TAG, "user_del_account_page"); }

    public static void logUserDelAccountConfirm(int mode) {
        Log.i(TAG, "user_del_account_confirm mode=" + mode);
    }

    public static void logUserDelAccountConfirmAgain(int mode) {
        Log.i(TAG, "user_del_account_confirm_again mode=" + mode);
    }

    public static void logUserDelAccountGiveUp(int mode) {
        Log.i(TAG, "user_del_account_give_up mode=" + mode);
    }
}
