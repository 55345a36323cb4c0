/*
 * A WebView with just the context-and-attributes constructor that layout inflation calls.
 */
package com.fenbenix.sdk.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AASWebView extends WebView {
    public AASWebView(Context context, AttributeSet attrs) { super(context, attrs); }
}
