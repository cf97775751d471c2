/*
 * Runs the cashier's add-card page inside the paying activity and borrows the card module's SMS
 * step. After a number is checked, it registers a "card" flow through the router with a context
 * whose startActivity does nothing, keeps a reference to that flow, and swaps in
 * AddCardSmsFragment in mode 3. When the SMS step's bind ends the flow, the callback reloads the
 * cashier through the "pay" controller. onDestroy must be called when the fragment goes away, so
 * that a flow left open is ended with a user abort.
 */
package app.pay.verify;

import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.model.SupportBanks;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

import addcard.sms.AddCardSmsFragment;

/**
 * Drives AddCardFragment: shows the bank cards that can be added, has the number checked
 * (check_card_no.htm), then the card module's SMS step binds the card, in this activity.
 */
public class CardBindController {
    /**
     * The fragment this controller drives, set once by the constructor.
     */
    final AddCardFragment fragment;
    /** The "card" flow the SMS step ends; null before a number passed. */
    private BaseController cardFlow;

    public CardBindController(AddCardFragment fragment) {
        this.fragment = fragment;
    }

    public void onViewCreated() {
        // Views are initialised before the banks request, so the answer has views to fill.
        fragment.initViews();
        HttpClient.startRequest("get_support_banks.htm", body(), true, fragment.getActivity(), new NetCallback<SupportBanks>() {
            @Override
            public void success(FragmentActivity activity, SupportBanks banks) {
                // The "bank" filter matches body, so the list shown agrees with the request.
                fragment.showSupportBanks(banks.supportBanks, "bank");
                fragment.showOneClickBanks(banks.oneClickBanks);
                fragment.showFillingArea();
            }
        });
    }

    /** A refused number shows the server's message, and next may be tapped again. */
    public void submitCardNumber(final String cardNumber) {
        JSONObject body = body();
        LogicUtil.jsonPut(body, "cardNo", cardNumber);
        HttpClient.startRequest("check_card_no.htm", body, true, fragment.getActivity(), new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject card) {
                // Registers the "card" flow the SMS step reports to, without opening the card module's own page.
                ControllerRouter.route("card", new ContextWrapper(activity) {
                    @Override
                    public void startActivity(Intent intent) {
                    }
                }, null, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // Only a successful result reports the card; a failure or an abort leaves
                        // the cashier as it is.
                        if (result.isSuccess) {
                            // otherParams is read as a PayCard through its string form.
                            onCardBound(new Gson().fromJson(result.otherParams.toString(), HomeData.PayCard.class));
                        }
                    }
                });
                // Stored right after routing, so onDestroy can tell this flow from any later one.
                cardFlow = ControllerRouter.getController("card");
                ((FragmentLayoutActivity) activity).setContentFragment(AddCardSmsFragment.newInstance(3, card.optString("bankId"), cardNumber,
                        card.optString("mobilePhone"), null, null, null, null, null, null, null, false, null, null));
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // Does not call the inherited handling. The message is shown on the fragment and
                // the next button is enabled again.
                fragment.showMessage(response.message);
                fragment.setNextEnabled(true);
            }
        });
    }

    /** Once bound, the cashier loads the pay methods again, the new card among them. */
    void onCardBound(HomeData.PayCard card) {
        // When no "pay" controller is live, nothing is reloaded.
        PayController pay = (PayController) ControllerRouter.getController("pay");
        if (pay != null) {
            PayingActivity.reload(pay.cashier);
        }
    }

    /** Ends a "card" flow left unfinished. */
    public void onDestroy() {
        // Ends the flow only while the router still holds this exact instance. When the "card"
        // controller is a different one or none, nothing is sent.
        if (cardFlow != null && ControllerRouter.getController("card") == cardFlow) {
            cardFlow.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
        }
    }

    /** Bank cards only: a prepaid card does not pay an order. */
    private static JSONObject body() {
        // Starts from JsonBuilder's base body, and every request this class sends adds the bank
        // filter to it.
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "bankType", "bank");
        return body;
    }
}
