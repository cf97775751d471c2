/*
 * Full page hosting a WebView with JavaScript enabled, whose title bar follows the page's title.
 * The arguments decide what loads: a url wins, otherwise the HTML in WebView_postFormData is
 * loaded in place.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.wallet.R;

/**
 * A web page: the url in "WebView_url", else the HTML form in "WebView_postFormData" (which
 * usually posts itself). The title bar, showing the page title, only when "WebView_isNeedTitle".
 */
public class WebViewFragment extends FullSdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_base_webview, container, false);
        Bundle args = getArguments();
        final FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        // A missing flag reads as false, which hides the bar.
        titleBar.setVisibility(args.getBoolean("WebView_isNeedTitle") ? View.VISIBLE : View.GONE);
        WebView webView = view.findViewById(R.id.epaysdk_base_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });
        String url = args.getString("WebView_url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // The HTML is loaded as the page itself, in UTF-8, with no base URL or history URL.
            webView.loadDataWithBaseURL(null, args.getString("WebView_postFormData"), "text/html", "utf-8", null);
        }
        return view;
    }
}
