/*
 * Base of every request callback. Subclasses must supply success and may override the failure
 * hooks, which by default all end in onUnhandledFail's toast of the server message. The code
 * constants name the values answers are sorted by.
 */
package com.netease.epay.sdk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ToastUtil;

/**
 * Answer of an HttpClient request, on the main thread. "000000" goes to success with the data
 * parsed into T (Object or JSONObject: the data object itself); any other code goes to
 * parseFailureBySelf, then, when that returns false, to onLaterDeal (CODE_LATER_DEAL),
 * onUIChanged (CODE_UI_CHANGED) or onUnhandledFail. onResponseArrived runs first on every answer.
 */
public abstract class NetCallback<T> {
    public static final String CODE_SUCCESS = "000000";
    /** The request cannot be served now (e.g. password locked after wrong tries): deal with it later. */
    public static final String CODE_LATER_DEAL = "060001";
    /** The server asks for another screen (e.g. another way of verifying). */
    public static final String CODE_UI_CHANGED = "060002";
    /** No answer could be had or read (network error, unreadable answer). */
    public static final String CODE_NET_ERROR = "-1";

    /** Set by HttpClient: false keeps onUnhandledFail from showing the message. */
    public boolean showFailMessage = true;

    public abstract void success(FragmentActivity activity, T t);

    public void onResponseArrived() {
    }

    /** Returns true when the failure is handled here. */
    public boolean parseFailureBySelf(NewBaseResponse response) {
        // Returning true stops the failure here, so none of the later hooks, not even the toast,
        // run.
        return false;
    }

    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        // By default a later-deal code is treated like any other failure, so a subclass that
        // overrides onUnhandledFail catches it too.
        onUnhandledFail(activity, response);
    }

    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        onUnhandledFail(activity, response);
    }

    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (showFailMessage) {
            // The toast goes to the activity the answer arrived on and shows the server's message
            // text.
            ToastUtil.show(activity, response.message);
        }
    }
}
