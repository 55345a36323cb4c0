/*
 * Shows the signed-in user's ggid on a user-center screen and opens the change-email and
 * delete-account screens from it. The user is always read through showUser, which closes the
 * screen when no user is active, so the screen never stays up without a login. onResume reloads
 * the id only when LoginCenter's refresh flag has been raised elsewhere. It lowers the flag before
 * reloading, so one raise causes one reload.
 */
package com.fenbenix.sdk.account.activity;

import android.content.Intent;
import android.widget.TextView;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.business.LoginCenter;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;

public class AccountUserManagerActivity extends BaseActivity {

    @Override public int getLayoutId() { return R.layout.aas_activity_user_manager; }

    @Override public void initView() {
        ((TextView) findViewById(R.id.aas_user_common_title_textview)).setText(R.string.aas_string_user_center);
        findViewById(R.id.aas_user_manager_title_back).setOnClickListener(view -> finish());
        findViewById(R.id.aas_user_manager_change_email).setOnClickListener(view ->
                startActivity(new Intent(this, AccountUserChangeEmailActivity.class)));
        // The delete screen gets the ggid and its title as extras. When showUser finds no user it
        // has already called finish, and nothing is started.
        findViewById(R.id.aas_user_manager_delete_account).setOnClickListener(view -> {
            LoginUser user = showUser();
            if (user != null) startActivity(new Intent(this, AASDeleteAccountActivity.class).putExtra("ggid", user.ggid)
                    .putExtra("title", getString(R.string.aas_string_delete_account)));
        });
        showUser();
    }

    @Override protected void onResume() {
        super.onResume();
        if (LoginCenter.sFreshUserManagerUI) {
            LoginCenter.setFreshUserManagerUI(false);
            showUser();
        }
    }

    /**
     * Writes the active user's ggid into the id label through a format string, or finishes the
     * activity when there is none. The user or null is returned so the delete button can decide
     * whether to go on.
     */
    private LoginUser showUser() {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        if (user == null) finish();
        else ((TextView) findViewById(R.id.aas_tv_user_id)).setText(getString(R.string.aas_string_usermanger_id, user.ggid));
        return user;
    }
}
