/*
 * Shows a document page in a WebView, taking the title and URL from intent extras. The loading
 * overlay stays up until the first page finishes. After that, the WebView client is replaced so
 * that any further navigation opens in an external ACTION_VIEW handler instead of in the page.
 * Both the title back button and system back step back through WebView history first; otherwise
 * they tear down the WebView and finish.
 */
package com.fenbenix.sdk.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbenix.sdk.account.R;
import com.fenbenix.sdk.account.view.AASWebView;

/**
 * 协议展示页
 */

public class AASProtocolActivity extends BaseActivity {

    private TextView aas_user_common_title_textview;
    private ImageButton titleBackBtn;
    AASWebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.aas_activity_protocol;
    }

    @Override
    public void initView() {
        aas_user_common_title_textview = findViewById(R.id.aas_user_common_title_textview);
        titleBackBtn = findViewById(R.id.aas_user_manager_title_back);
        String title = getIntent().getExtras().getString("title", "");
        String webUrl = getIntent().getExtras().getString("webUrl", "");

        showLoadingUI();
        aas_user_common_title_textview.setText(title);
        webView = findViewById(R.id.aas_protocol_webview);
        // JavaScript is enabled for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingUI();
                // Swapping the client inside onPageFinished means only the first page's finish
                // hides the overlay. Redirects before that load inside the WebView, and later link
                // taps leave it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The tapped URL is handed to whatever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        //添加这个参数到intent
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                        startActivity(intent);
                        // Returning true stops the WebView from loading the URL itself.
                        return true;
                    }
                });

            }
        });
        webView.loadUrl(webUrl);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // The WebView is detached from its children and destroyed before finish; it
                    // must not be used after destroy().
                    webView.removeAllViews();
                    webView.destroy();
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back button, so both exits behave the same.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.removeAllViews();
            webView.destroy();
            finish();
        }
    }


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
}
