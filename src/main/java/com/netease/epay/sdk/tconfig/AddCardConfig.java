/*
 * Turns the card route's JSON into display settings with Gson, matching keys to field names. Gson
 * builds the object with the no-argument constructor, so any key that is absent keeps its
 * initializer value and type stays 0.
 */
package com.netease.epay.sdk.tconfig;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * What the card flow shows, read from the "card" route's json (the same key names; a missing key
 * keeps its default). type 4 adds a bank card, 8 verifies the quick-pay card of
 * AddOrVerifyCardController.quickPayCard, any other the default flow.
 */
public class AddCardConfig {
    public int type;
    public boolean isShowNameFirstPage = true;
    public String titleFirstPage = "添加银行卡";
    public String tipsFirstPage = "请输入本人银行卡号";
    public String titleThirdPage = "填写验证码";

    public static AddCardConfig from(JSONObject json) {
        // A null json is parsed as "{}", giving every default; for example {type:4} yields type 4
        // with the stock titles and tips.
        return new Gson().fromJson(json == null ? "{}" : json.toString(), AddCardConfig.class);
    }
}
