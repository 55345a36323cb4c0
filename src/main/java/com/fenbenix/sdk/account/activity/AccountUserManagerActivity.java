package com.fenbenix.sdk.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.business.LoginCenter;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;

/**
 * User center: the active user's ID, and the ways to change the email and to delete the account.
 * Shown again on resume when LoginCenter marks it fresh; it closes once no user is left.
 */
public class AccountUserManagerActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.aas_activity_user_manager;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.aas_user_common_title_textview)).setText(R.string.aas_string_user_center);
        findViewById(R.id.aas_user_manager_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.aas_user_manager_change_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountUserManagerActivity.this, AccountUserChangeEmailActivity.class));
            }
        });
        findViewById(R.id.aas_user_manager_delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
                startActivity(new Intent(AccountUserManagerActivity.this, AASDeleteAccountActivity.class)
                        .putExtra("title", getString(R.string.aas_string_delete_account))
                        .putExtra("ggid", user == null ? "" : user.ggid));
            }
        });
        showUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginCenter.isFreshUserManagerUI()) {
            LoginCenter.setFreshUserManagerUI(false);
            showUser();
        }
    }

    private void showUser() {
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.aas_tv_user_id)).setText(getString(R.string.aas_string_usermanger_id, user.ggid));
    }
}
