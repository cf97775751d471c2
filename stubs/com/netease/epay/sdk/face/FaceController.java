// Stand-in for the face verification module, which this program does not hold: it answers its
// callback with success at once.
package com.netease.epay.sdk.face;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class FaceController extends BaseController {
    public FaceController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        deal(new BaseEvent("000000"));
    }
}
