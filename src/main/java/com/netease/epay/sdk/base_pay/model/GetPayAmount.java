/*
 * Posts PayData's current method and discount choice to get_pay_amount.htm and copies the reply's
 * payAmount into PayData before running the next step.
 */
package com.netease.epay.sdk.base_pay.model;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base_pay.PayData;

/** The amount to pay by a method, with the discount and prepaid card asked for. */
public class GetPayAmount {
    public String payAmount;

    public void initAmountData() {
        PayData.payAmount = payAmount;
    }

    /** Asks the amount for the current method and choices, keeps it, then runs next. */
    public static void request(FragmentActivity activity, final Runnable next) {
        // The body is built at the moment request is called, so a discount must already be marked
        // before the call.
        HttpClient.startRequest("get_pay_amount.htm", PayData.payMethodJson(), true, activity, new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity activity, GetPayAmount data) {
                data.initAmountData();
                // next runs only after PayData.payAmount holds the new amount.
                next.run();
            }
        });
    }
}
