package com.netease.epay.sdk.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;

import org.json.JSONObject;

/**
 * Base of the SMS checks: asks send_sms.htm for a code with c(), and checks a code with b(code)
 * through the fragment's sendValidate.
 */
public abstract class e {
    protected b fragment;

    public e(b fragment) {
        this.fragment = fragment;
    }

    /** The validation fields for the entered code. */
    protected abstract JSONObject b(String input);

    /** The body that asks for a code. */
    protected abstract JSONObject c();

    public void sendSms() {
        HttpClient.startRequest("send_sms.htm", c(), false, fragment.getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object o) {
            }
        });
    }

    public void submit(String code) {
        fragment.sendValidate(b(code));
    }
}
