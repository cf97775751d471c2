/*
 * Only cardBody changes, so both the send request and the bind request carry chargeId next to the
 * bank card fields.
 */
package addcard.sms;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/** SMS step of binding a prepaid card (mode 2): as a bank card, with the card's chargeId. */
public class PrepaidCardSmsPresenter extends BindCardSmsPresenter {

    PrepaidCardSmsPresenter(AddCardSmsFragment fragment) {
        super(fragment);
    }

    @Override
    JSONObject cardBody() {
        JSONObject body = super.cardBody();
        LogicUtil.jsonPut(body, "chargeId", chargeId);
        return body;
    }
}
