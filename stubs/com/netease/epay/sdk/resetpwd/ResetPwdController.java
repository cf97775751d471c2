// Stand-in for the password reset module, which this program does not hold: it answers its
// callback with success at once.
package com.netease.epay.sdk.resetpwd;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class ResetPwdController extends BaseController {
    public ResetPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        deal(new BaseEvent("000000"));
    }
}
