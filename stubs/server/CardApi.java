// Stand-in for the payment server's card urls (part of server.PaymentServer): the banks a card of
// which can be added (get_support_banks.htm), the card number check (check_card_no.htm), the code
// sent to the card's phone (send_bind_card_sms.htm) and the binding (bind_card.htm), against State.
package server;

import com.google.gson.Gson;
import com.netease.epay.sdk.base.model.Card;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

public class CardApi {
    /** Card number prefix, bank id, bank name, card type. */
    static final String[][] BINS = {
            {"622202", "ICBC", "工商银行", "DEBIT"},
            {"622700", "CCB", "建设银行", "DEBIT"},
            {"622588", "CMB", "招商银行", "CREDIT"},
            {"620522", "UPP", "银联预付卡", "PREPAID"}};

    static void register(PaymentServer s) {
        s.handle("get_support_banks.htm", CardApi::supportBanks);
        s.handle("check_card_no.htm", CardApi::checkCardNo);
        s.handle("send_bind_card_sms.htm", r -> {
            checkCardNo(r);
            State.smsCode = String.format("%06d", new Random().nextInt(1000000));
            return new JSONObject();
        });
        s.handle("bind_card.htm", CardApi::bindCard);
    }

    /** "bankType" "bank" leaves prepaid cards out; one-click banks only when no card is verified. */
    private static JSONObject supportBanks(JSONObject r) throws Exception {
        JSONArray banks = new JSONArray();
        for (String[] bin : BINS) {
            if (!"bank".equals(r.optString("bankType")) || !"PREPAID".equals(bin[3])) {
                banks.put(new JSONObject().put("bankName", bin[2]).put("cardType", bin[3]));
            }
        }
        JSONObject answer = new JSONObject().put("supportBanks", banks)
                .put("upgradeTip", "绑定本人储蓄卡，支付限额可提升至5万元").put("highlightWord", "5万元");
        if (State.realName) answer.put("accountName", "*" + State.userName.substring(1));
        if (!r.has("quickPayId")) {
            answer.put("oneClickBanks", new JSONArray().put(new JSONObject().put("bankId", "ICBC").put("bankName", "工商银行")));
        }
        return answer;
    }

    /**
     * "cardNo" (spaces ignored) must be 16 to 19 digits of a known bank, of the "bankType", and when
     * "quickPayId" names a card, that card's bank and tail.
     */
    private static JSONObject checkCardNo(JSONObject r) throws Exception {
        String no = r.optString("cardNo").replace(" ", "");
        String[] bin = null;
        for (String[] b : BINS) {
            if (no.startsWith(b[0])) bin = b;
        }
        if (!no.matches("\\d{16,19}") || bin == null) throw new PaymentServer.Refused("030001", "卡号有误或暂不支持该银行");
        if ("bank".equals(r.optString("bankType")) && "PREPAID".equals(bin[3])) throw new PaymentServer.Refused("030001", "请输入银行卡号");
        Card card = find(r.optString("quickPayId"));
        if (r.has("quickPayId") && (card == null || !card.bankId.equals(bin[1]) || !no.endsWith(card.cardNoTail))) {
            throw new PaymentServer.Refused("030001", "卡号与所验证的银行卡不符");
        }
        JSONObject answer = new JSONObject().put("bankId", bin[1]).put("bankName", bin[2]).put("cardType", bin[3])
                .put("mobilePhone", "138****8888");
        if ("PREPAID".equals(bin[3])) answer.put("chargeId", "CHG" + no.substring(no.length() - 4));
        return answer;
    }

    /** Checks the code and the card (a prepaid one with its "chargeId"); answers the new card, or the verified one. */
    private static JSONObject bindCard(JSONObject r) throws Exception {
        JSONObject checked = checkCardNo(r);
        if (State.smsCode == null || !State.smsCode.equals(r.optString("smsCode"))) {
            throw new PaymentServer.Refused("030002", "短信验证码错误，请重新输入");
        }
        if (!checked.optString("chargeId").equals(r.optString("chargeId"))) throw new PaymentServer.Refused("030001", "预付卡信息有误");
        State.smsCode = null;
        Card card = find(r.optString("quickPayId"));
        if (card == null) {
            String no = r.optString("cardNo").replace(" ", "");
            card = new Card();
            card.bankQuickPayId = "qp" + String.format("%03d", State.cards.size() + 1);
            card.bankId = checked.getString("bankId");
            card.bankName = checked.getString("bankName");
            card.cardType = checked.getString("cardType");
            card.cardNoTail = no.substring(no.length() - 4);
            card.usable = true;
            State.cards.add(card);
        }
        return new JSONObject(new Gson().toJson(card));
    }

    private static Card find(String quickPayId) {
        for (Card c : State.cards) {
            if (c.bankQuickPayId.equals(quickPayId)) return c;
        }
        return null;
    }
}
