/*
 * Routed controller for adding or verifying a bank card. The constructor reads the config,
 * doneText and an optional card from json, and start opens AddCardActivity. deal sends a broadcast
 * on success and then ends the flow through exit.
 */
package com.netease.epay.sdk.card;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.tconfig.AddCardConfig;

import org.json.JSONObject;

/**
 * "card": adds a bank card, or verifies the quick-pay card json's "card" gives (type 8), in
 * AddCardActivity, as json's AddCardConfig says. json "doneText" labels the SMS step's button of
 * a user with a short password. Success deals "000000" with the card (event.obj) as otherParams
 * and sends the local broadcast "com.netease.epay.sdk.add.card.suc".
 */
public class AddOrVerifyCardController extends BaseController {
    public String doneText;
    public Card quickPayCard;
    public final AddCardConfig config;

    public AddOrVerifyCardController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // Built even when json is null; the null check below guards only the optional fields.
        config = AddCardConfig.from(json);
        if (json != null) {
            doneText = json.optString("doneText", null);
            JSONObject card = json.optJSONObject("card");
            // Gson turns the card object's JSON text into a Card. Without a "card" key,
            // quickPayCard stays null.
            if (card != null) quickPayCard = new Gson().fromJson(card.toString(), Card.class);
        }
    }

    @Override
    public void start(Context context) {
        context.startActivity(new Intent(context, AddCardActivity.class));
    }

    @Override
    public void deal(BaseEvent event) {
        // The broadcast goes out only on success and only when there is an activity to get the
        // manager from. exit then finishes that activity.
        if ("000000".equals(event.code) && event.activity != null) {
            LocalBroadcastManager.getInstance(event.activity).sendBroadcast(new Intent("com.netease.epay.sdk.add.card.suc"));
        }
        // An obj that is not a JSONObject is dropped, so the callback gets null otherParams.
        exit(event, event.obj instanceof JSONObject ? (JSONObject) event.obj : null);
    }
}
