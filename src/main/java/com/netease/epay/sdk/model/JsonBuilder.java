/*
 * Starts each request body with the current bus's orderId. addBizType can add the biz string, and
 * build returns that same object.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/** The base request body: the current order's id, and the biz type on request. */
public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public JsonBuilder() {
        // With no bus, the body starts empty.
        if (BaseData.getBus() != null) {
            LogicUtil.jsonPut(json, "orderId", BaseData.getBus().orderId);
        }
    }

    public JsonBuilder addBizType() {
        // Reads CoreData.biz, which must already be set, as PayController sets it.
        LogicUtil.jsonPut(json, "bizType", CoreData.biz.getEpayNetReqVal(CoreData.isOnWalletMode));
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
