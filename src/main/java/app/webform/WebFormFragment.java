/*
 * The fragment is a WebViewFragment built with arguments that carry form data to post and a title
 * flag, stored under keys prefixed with "WebView_".
 */
package app.webform;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.WebViewFragment;

public class WebFormFragment extends WebViewFragment {

    public static WebFormFragment newInstance(boolean isNeedTitle, String postFormData) {
        WebFormFragment contentFragment = new WebFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WebView_postFormData", postFormData);
        bundle.putBoolean("WebView_isNeedTitle", isNeedTitle);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }
}
