/*
 * Holds the two requests of an SMS check for a VerifySmsFragment. sendSms posts the subclass's
 * send body to send_sms.htm, and submit hands the subclass's validation fields to the fragment's
 * sendValidate, which runs the check and reports a refusal through the fragment's own failure
 * handler. Subclasses supply only the two JSON bodies.
 */
package com.netease.epay.sdk.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;

import org.json.JSONObject;

/**
 * Base of the SMS checks: asks send_sms.htm for a code with getSendSmsJson(), and checks a code
 * with getValidateJson(code) through the fragment's sendValidate.
 */
public abstract class BaseSmsController {
    /**
     * The dialog this controller serves: its activity carries the send request and its
     * sendValidate carries the check.
     */
    protected VerifySmsFragment fragment;

    public BaseSmsController(VerifySmsFragment fragment) {
        this.fragment = fragment;
    }

    /** The validation fields for the entered code. */
    protected abstract JSONObject getValidateJson(String input);

    /** The body that asks for a code. */
    protected abstract JSONObject getSendSmsJson();

    public void sendSms() {
        // The success callback is empty, so a sent code changes nothing on screen here.
        HttpClient.startRequest("send_sms.htm", getSendSmsJson(), false, fragment.getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object o) {
            }
        });
    }

    public void submit(String code) {
        // The entered text goes in unchanged, even when empty; getValidateJson alone decides the
        // fields.
        fragment.sendValidate(getValidateJson(code));
    }
}
