/*
 * Starts the verifySms flow by copying quickPayId from the route JSON into extras and opening
 * VerifySmsActivity. The dialog there later finds this controller again by the route name
 * "verifySms" to end the flow.
 */
package com.netease.epay.sdk.sms;

import android.content.Context;
import android.os.Bundle;

import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

/** The "verifySms" route: json "quickPayId" names the card whose phone gets the code. */
public class VerifySmsController extends BaseController {

    public VerifySmsController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        Bundle extras = new Bundle();
        // The null fallback means a missing key reaches the extras as null, not as an empty
        // string.
        extras.putString("quickPayId", json.optString("quickPayId", null));
        JumpUtil.go2Activity(context, VerifySmsActivity.class, extras);
    }
}
