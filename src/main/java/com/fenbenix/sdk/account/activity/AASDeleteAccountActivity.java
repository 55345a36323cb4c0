/*
 * Shows a page for deleting the signed-in account, with the title and account id taken from intent
 * extras. submitDeleteAccount opens a confirmation dialog whose positive button sends
 * LoginRequest.deleteAccount. Both request callbacks hop to the UI thread, hide the loading
 * overlay, notify LoginCenter.sDeleteAccountCallback when it is set, and show a result dialog. On
 * success the local account users are cleared and the user-manager UI is flagged to refresh. The
 * result dialog's button broadcasts a package-scoped "CLOSE_ALL" intent and finishes, and system
 * back presses are swallowed.
 */
package com.fenbenix.sdk.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.analysis.AccountLog;
import com.fenbenix.sdk.account.business.LoginCenter;
import com.fenbenix.sdk.account.business.LoginRequest;
import com.fenbenix.sdk.account.business.LoginRequestCallback;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;

public class AASDeleteAccountActivity extends BaseActivity {

    /**
     * Shows the account id, formatted through a string resource in initView.
     */
    TextView mTvAccountId;
    private TextView aas_user_common_title_textview;
    private ImageButton titleBackBtn;
    private Button btnGiveUp;

    @Override
    public int getLayoutId() {
        return R.layout.aas_activity_deleteaccount;
    }

    @Override
    public void initView() {
        AccountLog.logUserDelAccountPage();
        btnGiveUp = findViewById(R.id.aas_btn_giveup);
        aas_user_common_title_textview = findViewById(R.id.aas_user_common_title_textview);
        mTvAccountId = findViewById(R.id.aas_tv_user_id);
        titleBackBtn = findViewById(R.id.aas_user_manager_title_back);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; a
        // missing "title" or "ggid" key falls back to an empty string.
        String title = getIntent().getExtras().getString("title", "");
        String ggid = getIntent().getExtras().getString("ggid", "");
        aas_user_common_title_textview.setText(title);
        mTvAccountId.setText(getString(R.string.aas_string_usermanger_id, ggid));
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes a View so it can be bound as a click handler. The confirm event is logged only when a
     * user is active, and the dialog is shown either way.
     */
    public void submitDeleteAccount(View view) {
        if (LoginUserManager.getCurrentActiveLoginUser() != null) {
            AccountLog.logUserDelAccountConfirm(LoginUserManager.getCurrentActiveLoginUser().getLoginedMode());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.aas_string_delete_account));
        builder.setMessage(getString(R.string.aas_string_delete_account_confirm));
        builder.setPositiveButton(getString(R.string.aas_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no active user at confirm time, success is reported at once and no request
                // is sent.
                if (LoginUserManager.getCurrentActiveLoginUser() == null) {
                    showDeleteResultDialog(true);
                    return;
                }
                // Hiding the give-up button keeps the page from being left through it while the
                // request is in flight.
                btnGiveUp.setVisibility(View.INVISIBLE);
                AccountLog.logUserDelAccountConfirmAgain(LoginUserManager.getCurrentActiveLoginUser().getLoginedMode());
                showLoadingUI();
                LoginRequest.deleteAccount(new LoginRequestCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        // runOnUiThread keeps view and dialog work on the main thread, whatever
                        // thread the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingUI();
                                // The ggid and mode are read before clearAccountUsers below, so
                                // the external callback receives the deleted account's values.
                                LoginUser currentActiveLoginUser = LoginUserManager.getCurrentActiveLoginUser();
                                String ggid = currentActiveLoginUser.ggid;
                                int mode = currentActiveLoginUser.getLoginedMode();
                                if (LoginCenter.sDeleteAccountCallback != null) {
                                    LoginCenter.sDeleteAccountCallback.onDeleteAccountSuccess(ggid, mode);
                                }

                                LoginUserManager.clearAccountUsers();
                                LoginCenter.setFreshUserManagerUI(true);
                                LoginRequest.facebookLogout(AASDeleteAccountActivity.this);
                                showDeleteResultDialog(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(final Throwable e, final int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingUI();
                                if (LoginCenter.sDeleteAccountCallback != null) {
                                    // A null throwable is passed on as an empty message, with the
                                    // request's code unchanged.
                                    LoginCenter.sDeleteAccountCallback.onDeleteAccountFailed(code, e == null ? "" : e.getMessage());
                                }
                                showDeleteResultDialog(false);
                            }
                        });
                    }
                });
            }
        });
        // The negative button only dismisses the dialog, leaving the user on this page.
        builder.setNegativeButton(getString(R.string.aas_string_giveup_delete_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        // Sizing is applied to the dialog's window after show() to stretch it to full width. A
        // null window keeps the default size.
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    public void giveUpDelAccount(View v) {
        // Logs -1 as the mode when no user is active, so the log call never dereferences null.
        AccountLog.logUserDelAccountGiveUp(LoginUserManager.getCurrentActiveLoginUser() == null ? -1 : LoginUserManager.getCurrentActiveLoginUser().getLoginedMode());
        finish();
    }

    /**
     * success picks both the message and the button label, but the button's action is the same in
     * both cases.
     */
    private void showDeleteResultDialog(boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AASDeleteAccountActivity.this);
        builder.setMessage(getString(success ? R.string.aas_string_giveup_delete_succeed : R.string.aas_string_giveup_delete_fail));
        builder.setPositiveButton(getString(success ? R.string.aas_confirm : R.string.aas_string_giveup_delete_back_usercenter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setPackage limits the broadcast to components in this app's package.
                Intent closeAllIntent = new Intent("CLOSE_ALL");
                closeAllIntent.setPackage(getPackageName());
                sendBroadcast(closeAllIntent);
                finish();
            }
        });
        AlertDialog mAlertDialog = builder.create();
        // Taps outside the dialog do not dismiss it, so the button stays the way to close the
        // page.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * Posting through runOnUiThread lets this be called from any thread; the overlay is looked up
     * by id each time.
     */
    private void showLoadingUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.aas_loading_layout).setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoadingUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.aas_loading_layout).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty so the system back key does nothing, including while a delete request is running.
     */
    @Override
    public void onBackPressed() {

    }
}
