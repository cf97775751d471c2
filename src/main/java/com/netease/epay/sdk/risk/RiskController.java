/*
 * Routed risk challenge. start copies the challenge type and the notice texts into the extras for
 * RiskActivity, and the accessors read further fields from json. deal ends the flow and falls back
 * to the stored activity. verifyByFace starts the face route instead, and a passed face check ends
 * the risk flow with the face result's code.
 */
package com.netease.epay.sdk.risk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * The "risk" route: opens RiskActivity on the challenge json names ("challengeType":
 * payShortPassword, riskNotice or ursToken; for riskNotice also "riskToken" and "riskNoticeMsg").
 * json also holds the challenge's "uuid" (getUuid()), the url its answer goes to, "scene"
 * (getScene()), and the flags "unified", "mandatory" and "canFace".
 */
public class RiskController extends BaseController {
    /** The risk screen: finished with the flow when an event names no activity. */
    FragmentActivity activity;

    public RiskController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        Bundle extras = new Bundle();
        for (String key : new String[]{"challengeType", "riskToken", "riskNoticeMsg"}) {
            // Missing keys are stored as null, so getStringExtra in RiskActivity returns null for
            // them.
            extras.putString(key, json.optString(key, null));
        }
        JumpUtil.go2Activity(context, RiskActivity.class, extras);
    }

    public String getUuid() {
        return json.optString("uuid", null);
    }

    public String getScene() {
        // Defaults to "risk_challenge.htm" when json has no scene.
        return json.optString("scene", "risk_challenge.htm");
    }

    public boolean flag(String name) {
        // Returns false when the key is missing.
        return json.optBoolean(name);
    }

    @Override
    public void deal(BaseEvent event) {
        if (event.activity == null) {
            // Filled from the activity that RiskActivity stored, so exit finishes it.
            event.activity = activity;
        }
        // The base deal exits with no otherParams.
        super.deal(event);
    }

    /** Face verification in place of the challenge: passing it passes the challenge. */
    public static void verifyByFace(Activity activity, String challengeType, String uuid) {
        ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson(challengeType, uuid), result -> {
            // The risk controller is looked up when the face result arrives rather than captured
            // earlier. If the flow has ended by then, the lookup gives null.
            RiskController controller = (RiskController) ControllerRouter.getController("risk");
            // A failed face check leaves the risk flow open; a passed one ends it with the face
            // result's code.
            if (result.isSuccess && controller != null) {
                controller.deal(new BaseEvent(result.code));
            }
        });
    }
}
