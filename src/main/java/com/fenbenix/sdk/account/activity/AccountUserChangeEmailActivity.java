/*
 * Shows the email of the active user's mode-2 account in a read-only field and sends the change
 * button to AccountUserVerifyPwdActivity. The title back button goes through onBackPressed.
 */
package com.fenbenix.sdk.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.data.user.LoginUser;
import com.fenbenix.sdk.account.data.user.LoginUserManager;

public class AccountUserChangeEmailActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.aas_activity_user_change_email;
    }

    @Override
    public void initView() {
        EditText aasEditViewEmail = findViewById(R.id.aas_editor_change_email);
        // The field is display-only; changing the email goes through the verify page instead.
        aasEditViewEmail.setEnabled(false);
        Button changeBtn = findViewById(R.id.ass_editor_btn_change);
        LoginUser user = LoginUserManager.getCurrentActiveLoginUser();
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToVerifyEmail();
            }
        });
        // The text is filled only when a user is active and has a mode-2 account; otherwise the
        // field stays empty.
        if (user != null && user.findAccountByMode(2) != null) {
            aasEditViewEmail.setText(user.findAccountByMode(2).verifyEmail);
        }

        ImageButton titleBackBtn = findViewById(R.id.aas_user_manager_title_back);
        TextView aas_user_common_title_textview = findViewById(R.id.aas_user_common_title_textview);
        aas_user_common_title_textview.setText(R.string.aas_string_verify_email);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegating to onBackPressed makes the title button follow any back handling the
                // activity has.
                onBackPressed();
            }
        });
    }

    /**
     * Starts the verify page with no extras, so it must find the user on its own.
     */
    public void goToVerifyEmail() {
        Intent intent = new Intent(this, AccountUserVerifyPwdActivity.class);
        startActivity(intent);
    }
}
