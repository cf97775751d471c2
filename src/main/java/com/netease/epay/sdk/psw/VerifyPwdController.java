/*
 * Routed password check. The constructor keeps uuid and returnPwd, and start copies type and the
 * optional texts into the extras for VerifyPwdActivity. deal hands the event's object back as the
 * result.
 */
package com.netease.epay.sdk.psw;

import android.content.Context;
import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import org.json.JSONObject;

/**
 * The "verifyPwd" route. json: "type" picks the validator (VerifyPwdActivity.validatorType), "uuid"
 * goes with the check, "returnPwd" hands the password back; "tips" and "businessType", when given,
 * reach the password fragment. The event's obj ({"pwd": ...}) becomes the result's otherParams.
 */
public class VerifyPwdController extends BaseController {
    public String uuid;
    public boolean returnPwd;

    public VerifyPwdController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // json must not be null here; uuid stays null and returnPwd false when they are absent.
        uuid = json.optString("uuid", null);
        returnPwd = json.optBoolean("returnPwd");
    }

    @Override
    public void start(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("type", json.optInt("type"));
        for (String key : new String[]{"tips", "businessType"}) {
            // Only keys present in json are copied, so an absent one stays absent from the extras
            // instead of becoming an empty string.
            if (json.has(key)) {
                extras.putString(key, json.optString(key));
            }
        }
        JumpUtil.go2Activity(context, VerifyPwdActivity.class, extras);
    }

    @Override
    public void deal(BaseEvent event) {
        // obj must be a JSONObject or null, or the cast throws ClassCastException.
        exit(event, (JSONObject) event.obj);
    }
}
