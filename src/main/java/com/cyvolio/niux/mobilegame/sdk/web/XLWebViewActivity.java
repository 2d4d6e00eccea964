/*
 * A bare WebView screen. Callers pass the URL and a source through intent extras, and onCreate
 * loads the URL into a WebView that fills the screen.
 */
package com.cyvolio.niux.mobilegame.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's web screen: loads the url it is started with.
 */
public class XLWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SOURCE = "source";

    public WebView webView;

    public static void start(Context context, String url, String source) {
        context.startActivity(new Intent(context, XLWebViewActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SOURCE, source)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Links open in this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The source extra is carried along but not read here; only the URL is loaded.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
