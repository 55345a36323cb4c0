/*
 * Base for the account screens: onCreate sets the layout from getLayoutId, registers a receiver
 * for the "CLOSE_ALL" broadcast, and only then calls initView, when the views exist. Every screen
 * built on it finishes when that broadcast arrives, and it unregisters the receiver in onDestroy.
 */
package com.fenbenix.sdk.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver closeAllReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) { finish(); }
    };

    public abstract int getLayoutId();

    public abstract void initView();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        registerReceiver(closeAllReceiver, new IntentFilter("CLOSE_ALL"));
        initView();
    }

    @Override protected void onDestroy() {
        unregisterReceiver(closeAllReceiver);
        super.onDestroy();
    }
}
