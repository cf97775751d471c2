/*
 * Serves AddCardNumFragment's card number step with two requests. start fills the screen from the
 * supported-banks answer. submit checks a number and swaps the activity's content to the SMS step.
 * body builds both requests from the bankType and quickPayId hooks, which subclasses override to
 * restrict banks or to verify a quick-pay card. The same hooks also filter the list shown and feed
 * the SMS step.
 */
package addcard.sms;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.model.SupportBanks;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * Card number step: shows what get_support_banks.htm answers, then has the number checked
 * (check_card_no.htm) and opens the SMS step with the card's fields, mode 2 for a prepaid card.
 */
public class DefaultCardNumPresenter implements AddCardNumFragment.CardNumPresenter {
    /**
     * The fragment this presenter drives, set once by the constructor.
     */
    final AddCardNumFragment fragment;

    DefaultCardNumPresenter(AddCardNumFragment fragment) {
        this.fragment = fragment;
    }

    /** The cards that may be added: "" any, "bank" no prepaid ones. */
    String bankType() {
        return "";
    }

    /** The quick-pay card being verified; null when a new card is added. */
    String quickPayId() {
        return null;
    }

    @Override
    public void start(final boolean isNeedCardName) {
        // The views are set up before the request, so the answer has views to fill.
        fragment.initViews();
        HttpClient.startRequest("get_support_banks.htm", body(), true, fragment.getActivity(), new NetCallback<SupportBanks>() {
            @Override
            public void success(FragmentActivity activity, SupportBanks banks) {
                // The account name is filled only when the caller asked for a name field.
                if (isNeedCardName) fragment.setNameContent(banks.accountName);
                // bankType is passed again so that the list shown uses the same filter as the
                // request.
                fragment.showSupportBanks(banks.supportBanks, bankType());
                fragment.showOneClickBanks(banks.oneClickBanks);
                fragment.setUpgradeTip(banks.upgradeTip, banks.highlightWord);
                // The filling view is shown last, after every part of the answer has been set.
                fragment.showFillingView();
            }
        });
    }

    @Override
    public void submit(final String cardNum) {
        JSONObject body = body();
        LogicUtil.jsonPut(body, "cardNo", cardNum);
        HttpClient.startRequest("check_card_no.htm", body, true, fragment.getActivity(), new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject card) {
                // For example, cardType "PREPAID" gives mode 2, and the prepaid SMS step then also
                // sends chargeId. Any other value, including a missing one, gives mode 3.
                int mode = "PREPAID".equals(card.optString("cardType")) ? 2 : 3;
                ((FragmentLayoutActivity) activity).setContentFragment(AddCardSmsFragment.newInstance(mode,
                        card.optString("bankId"), cardNum, card.optString("mobilePhone"), null, card.optString("accountName"),
                        null, null, quickPayId(), null, card.optString("chargeId"), false, null, null));
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // After the inherited handling, the next button is enabled again so a corrected
                // number can be submitted.
                super.onUnhandledFail(activity, response);
                fragment.setNextEnabled(true);
            }
        });
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override
    public void release() {
    }

    /**
     * Both requests share this base; quickPayId is null when a new card is added.
     */
    private JSONObject body() {
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "bankType", bankType());
        LogicUtil.jsonPut(body, "quickPayId", quickPayId());
        return body;
    }
}
