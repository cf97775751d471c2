/*
 * Chooses one of two account loads from the route JSON, stores the answer in a WalletDataHolder
 * static field and only then starts the matching page, so that page finds its data already set.
 * The CBG branch also copies the help and service URLs into BaseData. In both branches a failure
 * runs NetCallback's default handling and then ends the flow through deal with the server's code
 * and message.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;

import org.json.JSONObject;

import walletdata.WalletDataHolder;

/**
 * The "wallet" route: loads the account into WalletDataHolder and opens its page, the
 * "CBG_WALLET" one when json's walletType says so. Closing the page deals "000000"; a failed load
 * deals the server's code.
 */
public class WalletController extends BaseController {

    public WalletController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    /** context: the host FragmentActivity. */
    @Override
    public void start(Context context) {
        // Throws ClassCastException when context is not a FragmentActivity; both requests need
        // one.
        FragmentActivity activity = (FragmentActivity) context;
        // A null json, or any walletType that is not exactly "CBG_WALLET" (for example
        // "cbg_wallet"), takes the main.htm branch.
        if (json != null && "CBG_WALLET".equals(json.optString("walletType"))) {
            JSONObject body = new JsonBuilder().build();
            // JsonBuilder's default body with walletType added, so the server answers for the CBG
            // wallet.
            LogicUtil.jsonPut(body, "walletType", "CBG_WALLET");
            HttpClient.startRequest("get_merchant_wallet_balance.htm", body, true, activity, new NetCallback<CBGAccountDetail>() {
                @Override
                public void success(FragmentActivity activity, CBGAccountDetail detail) {
                    // Written before startActivity so CBGAccountDetailActivity finds the detail
                    // when it opens.
                    WalletDataHolder.cbgAccountDetail = detail;
                    // These BaseData fields take the detail's values as they are, nulls included,
                    // for every later reader.
                    BaseData.helpMainUrl = detail.helpMainUrl;
                    BaseData.onlineCustomerServiceUrl = detail.onlineCustomerServiceUrl;
                    activity.startActivity(new Intent(activity, CBGAccountDetailActivity.class));
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    super.onUnhandledFail(activity, response);
                    // The default failure handling runs first, then the flow ends with the
                    // server's code and message.
                    deal(new BaseEvent(response.code, response.message));
                }
            });
        } else {
            // The body carries no walletType here, only JsonBuilder's defaults.
            HttpClient.startRequest("main.htm", new JsonBuilder().build(), true, activity, new NetCallback<AccountDetail>() {
                @Override
                public void success(FragmentActivity activity, AccountDetail detail) {
                    // Same order as the CBG branch: store the data first, then open the page.
                    WalletDataHolder.accountDetail = detail;
                    activity.startActivity(new Intent(activity, AccountDetailActivity.class));
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    super.onUnhandledFail(activity, response);
                    deal(new BaseEvent(response.code, response.message));
                }
            });
        }
    }
}
