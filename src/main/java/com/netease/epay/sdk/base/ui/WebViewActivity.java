/*
 * Opens a web page. launch packs the url with the title flag on, and onCreateSdkActivity passes
 * the intent extras unchanged to a WebViewFragment.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Shows a web page with a title bar. */
public class WebViewActivity extends FragmentLayoutActivity {

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WebView_url", url);
        intent.putExtra("WebView_isNeedTitle", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            setContentFragment(fragment);
        }
    }
}
