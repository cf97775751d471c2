/*
 * Reuses WebViewActivity for red packets by rewriting its own intent before the base setup runs.
 * The page URL is taken from key_redpaper_url and a title bar is asked for.
 */
package com.netease.epay.sdk.wallet.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.WebViewActivity;

/**
 * The red packets page: the web page of the "key_redpaper_url" extra. The red packet module itself
 * is not in this program.
 */
public class RedPaperActivity extends WebViewActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        getIntent().putExtra("WebView_url", getIntent().getStringExtra("key_redpaper_url"));
        getIntent().putExtra("WebView_isNeedTitle", true);
        // Called only after the extras are put, so the base setup sees the URL and the title flag.
        super.onCreateSdkActivity(savedInstanceState);
    }
}
