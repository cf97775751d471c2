/*
 * Holds the cashier state in static fields. init copies a HomeData into them and picks the opening
 * pay method; payMethodJson then turns the current method and discount choice into a request body.
 * Because every field is static, the values stay until the next init and are shared by every
 * screen that reads them.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The cashier's data: the user's pay methods, the current one and the amount to pay now. */
public class PayData {
    public static IPayChooser nowPayChooser;
    public static BalanceInfo balanceInfo;
    public static ArrayList<HomeData.PayCard> cards;
    public static HomeData.EbankInfo ebankInfo;
    public static PrepayInfo prepayInfo;
    public static ArrayList<HomeData.Discount> discounts;
    /** The picker's entries after the cards: new card, raising the limit, another account (null: none). */
    public static IPayChooser[] moreChoosers;
    /** What the step shows and pays, after the marked discount and the prepaid card. */
    public static String payAmount;
    /** Password keystroke times (ms), sent with the payment for the risk checks. */
    public static List<String> pwdInputTimeStamps = new ArrayList<>();
    public static List<String> pwdDelTimeStamps = new ArrayList<>();

    /** Takes the loaded home data; the current method is the one the server names. */
    public static void init(HomeData data) {
        balanceInfo = data.balanceInfo;
        // A null cards list becomes an empty one, so the loop below and later readers never meet
        // null.
        cards = data.cards != null ? data.cards : new ArrayList<HomeData.PayCard>();
        ebankInfo = data.ebankInfo;
        prepayInfo = data.prepayInfo;
        discounts = data.discounts;
        // The three slots keep their order even when some of them are null.
        moreChoosers = new IPayChooser[]{data.newBindCardInfo, data.promoteLimitDto, data.switchAccountInfo};
        payAmount = data.orderAmount;
        BaseData.originalAmount = LogicUtil.getBigDecimalFromString(data.orderAmount);
        BaseData.userName = data.userName;
        BaseData.realName = data.realName;
        BaseData.hasShortPwd = data.hasShortPwd;
        // Any discount or prepaid choice left from an earlier order is cleared before this one
        // starts.
        PayConstants.resetMarkFlag();
        // Balance is the fallback when no card or online bank matches payMethodId.
        nowPayChooser = balanceInfo;
        // If several cards share the id, the last one wins.
        for (Card card : cards) {
            if ("quickpay".equals(data.payMethod) && card.getBankQuickPayId().equals(data.payMethodId)) {
                nowPayChooser = card;
            }
        }
        // Online banks are searched only when payMethod is ebank, while cards are matched only for
        // quickpay, so at most one of the two loops picks a method.
        if ("ebank".equals(data.payMethod) && ebankInfo != null && ebankInfo.ebanks != null) {
            for (HomeData.EbankInfo.Ebank ebank : ebankInfo.ebanks) {
                if (ebank.bankId.equals(data.payMethodId)) {
                    nowPayChooser = ebank;
                }
            }
        }
    }

    /** Request body naming the current method, the marked discount and the prepaid card choice. */
    public static JSONObject payMethodJson() {
        JSONObject json = new JsonBuilder().build();
        // PayCard extends Card, so bound cards land in this branch; any chooser that is neither a
        // card nor an online bank, such as the balance, is sent as balance.
        if (nowPayChooser instanceof Card) {
            LogicUtil.jsonPut(json, "paymethod", "quickpay");
            LogicUtil.jsonPut(json, "cardId", ((Card) nowPayChooser).getBankQuickPayId());
        } else if (nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            LogicUtil.jsonPut(json, "paymethod", "ebank");
            LogicUtil.jsonPut(json, "bankId", ((HomeData.EbankInfo.Ebank) nowPayChooser).bankId);
        } else {
            LogicUtil.jsonPut(json, "paymethod", "balance");
        }
        LogicUtil.jsonPut(json, "redPaperId", PayConstants.getSelectedRedPaperId());
        LogicUtil.jsonPut(json, "voucherId", PayConstants.getSelectedVoucherId());
        LogicUtil.jsonPut(json, "promotionId", PayConstants.getSelectedPromotionId());
        // usePrepay comes from PrepayInfo.selected, which resetMarkFlag sets to false.
        LogicUtil.jsonPut(json, "usePrepay", PrepayInfo.selected);
        return json;
    }
}
