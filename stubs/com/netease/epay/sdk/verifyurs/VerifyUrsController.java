// Stand-in for the account-password (login) check module, which this program does not hold: it
// posts the password's digest to the server stand-in's urs_login.htm and hands back loginId and
// loginToken; a refused password ends with the server's code and message.
package com.netease.epay.sdk.verifyurs;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class VerifyUrsController extends BaseController {
    public VerifyUrsController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        JSONObject body = new JSONObject();
        LogicUtil.jsonPut(body, "uuid", json.optString("uuid"));
        LogicUtil.jsonPut(body, "password", DigestUtil.getMD5(json.optString("password")));
        HttpClient.startRequest("urs_login.htm", body, false, (FragmentActivity) context, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject data) {
                exit(new BaseEvent("000000"), data);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                exit(new BaseEvent(response.code, response.message), null);
            }
        });
    }
}
