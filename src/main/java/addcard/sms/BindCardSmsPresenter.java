/*
 * Inherits the card fields and the fragment and activity from AddCardSmsPresenter. cardBody
 * gathers those fields into both requests, and subclasses extend that body. init makes this
 * presenter the send button's listener.
 */
package addcard.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * SMS step of binding a card (mode 3): the send button asks for a code to the card's phone
 * (send_bind_card_sms.htm); the code binds the card (bind_card.htm) and ends the card flow with
 * "000000" and the card. A refused code shows the message and clears the input.
 */
public class BindCardSmsPresenter extends AddCardSmsPresenter {

    BindCardSmsPresenter(AddCardSmsFragment fragment) {
        super(fragment);
    }

    @Override
    public void init() {
        // Shows the top guide before the button listener is wired.
        fragment.showTopGuide();
        SendSmsButton sendButton = fragment.findV(R.id.btn_send_sms);
        sendButton.setListener(this);
    }

    @Override
    public void sendSms() {
        // A successful send needs no action here.
        HttpClient.startRequest("send_bind_card_sms.htm", cardBody(), true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject data) {
            }
        });
    }

    @Override
    public void submitCode(String smsCode) {
        JSONObject body = cardBody();
        // The code is sent with the same card fields as the send request, so the server binds the
        // card the code was sent for.
        LogicUtil.jsonPut(body, "smsCode", smsCode);
        HttpClient.startRequest("bind_card.htm", body, true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject card) {
                // Reads the live "card" flow. When none is registered, the bound card is not
                // reported to anyone.
                AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
                if (controller != null) {
                    BaseEvent event = new BaseEvent("000000", activity);
                    // The server's card JSON travels to the flow as the event's obj.
                    event.obj = card;
                    controller.deal(event);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // After the inherited failure handling, the input is cleared so the user types a
                // fresh code.
                super.onUnhandledFail(activity, response);
                fragment.clearInput();
            }
        });
    }

    /**
     * Starts from JsonBuilder's base body and adds the four card fields. It is package-private so
     * subclasses can add more fields, as PrepaidCardSmsPresenter adds chargeId.
     */
    JSONObject cardBody() {
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "cardNo", cardNumber);
        LogicUtil.jsonPut(body, "bankId", bankId);
        LogicUtil.jsonPut(body, "mobilePhone", phone);
        LogicUtil.jsonPut(body, "quickPayId", quickPayId);
        return body;
    }
}
