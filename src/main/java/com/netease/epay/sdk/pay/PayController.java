/*
 * Routed pay flow. The constructor puts a fresh Bus carrying the order id, plus the pay type, into
 * BaseData and sets the biz to pay. start opens PayingActivity, which stores itself as cashier.
 * deal ends the flow and finishes the cashier when the event names no activity.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.Bus;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/** "pay": pays the order of json ("orderId"; "payType", if any) in the cashier (PayingActivity). */
public class PayController extends BaseController {
    /** Bank style and gate-sign support of the first-bind card entry picked; null/false otherwise. */
    public String bankStyleId;
    public boolean supportGateSign;
    /** The open cashier, closed by events that carry no activity. */
    public FragmentActivity cashier;

    public PayController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        Bus bus = new Bus();
        // json must not be null; a missing orderId becomes an empty string.
        bus.orderId = json.optString("orderId");
        BaseData.bus = bus;
        BaseData.payType = json.optString("payType", null);
        CoreData.biz = BizType.BIZ_PAY;
    }

    @Override
    public void start(Context context) {
        context.startActivity(new Intent(context, PayingActivity.class));
    }

    @Override
    public void deal(BaseEvent event) {
        if (event.activity == null) {
            // Events such as the one from CardPayActivity.exitNotify carry no activity, so the
            // cashier is the activity that exit finishes.
            event.activity = cashier;
        }
        exit(event, null);
    }
}
