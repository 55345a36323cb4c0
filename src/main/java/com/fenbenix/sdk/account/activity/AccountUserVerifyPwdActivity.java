/*
 * Collects the account password and a new email and sends both to the account server through
 * LoginRequest.changeEmail. Empty fields are refused with a toast before any request is made. On
 * success the screen finishes; on failure the error's message is shown in a toast. Both results
 * are posted with runOnUiThread because the request callback runs on a background thread.
 */
package com.fenbenix.sdk.account.activity;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.business.LoginRequest;
import com.fenbenix.sdk.account.business.LoginRequestCallback;

public class AccountUserVerifyPwdActivity extends BaseActivity {

    @Override public int getLayoutId() { return R.layout.aas_activity_user_verify_pwd; }

    @Override public void initView() {
        EditText password = findViewById(R.id.aas_editor_password);
        EditText email = findViewById(R.id.aas_editor_new_email);
        ((TextView) findViewById(R.id.aas_user_common_title_textview)).setText(R.string.aas_string_change_email);
        findViewById(R.id.aas_user_manager_title_back).setOnClickListener(view -> finish());
        findViewById(R.id.aas_editor_btn_submit).setOnClickListener(view -> {
            // length() counts characters, so a field holding only spaces passes this check.
            if (password.length() == 0 || email.length() == 0) {
                Toast.makeText(this, R.string.aas_string_input_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            LoginRequest.changeEmail(password.getText().toString(), email.getText().toString(), new LoginRequestCallback<String>() {
                @Override public void onSuccess(String result) { runOnUiThread(() -> finish()); }

                @Override public void onFail(Throwable e, int code) {
                    runOnUiThread(() -> Toast.makeText(AccountUserVerifyPwdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            });
        });
    }
}
