// Stand-in for the payment server's pay urls (part of server.PaymentServer): the cashier's order
// and pay methods (get_pay_method.htm), the amount after a discount or the prepaid cards
// (get_pay_amount.htm), the payment (pay.htm: by the short password, or for smsCardId by the code
// of send_pay_sms.htm), turning fingerprint pay on (open_fingerprint_pay.htm), the adverts
// (get_market_position.htm), the switch to another account (get_switch_account_permit.htm,
// switch_account.htm) and the online bank's pages (ebank/pay.htm pays the order at bankId;
// ebank/list.htm, where the user would pick a bank, pays nothing until one is picked), from State
// and the fields below.
package server;

import com.google.gson.Gson;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PayApi {
    /** The card that pays by an SMS code instead of the password; null for none. */
    public static String smsCardId;
    /** What the prepaid cards take off a payment that uses them. */
    public static BigDecimal prepayAmount;
    public static boolean fingerprintOn;
    /** What each card (quick pay id) was charged. */
    public static final Map<String, BigDecimal> charges = new HashMap<>();
    /** What each online bank (bankId) was paid. */
    public static final Map<String, BigDecimal> ebankCharges = new HashMap<>();
    /** The online banks: bankId, name. */
    private static final String[][] EBANKS = {{"ICBC", "工商银行网银"}, {"CCB", "建设银行网银"}};
    /** The order's discounts: type, id, title, amount. */
    private static final String[][] DISCOUNTS = {{"hongbao", "hb01", "新人红包", "2.00"}, {"voucher", "vc01", "满10减1.5元券", "1.50"}};
    private static String base;
    /** The other account of the user, to which the cashier may switch. */
    public static final String OTHER_LOGIN_ID = "linxiao_game@example.com";

    static void register(PaymentServer s) {
        base = "http://127.0.0.1:" + s.port() + "/";
        smsCardId = null;
        prepayAmount = new BigDecimal("5.00");
        fingerprintOn = false;
        charges.clear();
        ebankCharges.clear();
        s.handle("get_pay_method.htm", PayApi::home);
        s.handle("get_pay_amount.htm", r -> new JSONObject().put("payAmount", amount(r).toPlainString()));
        s.handle("send_pay_sms.htm", PayApi::sendSms);
        s.handle("pay.htm", PayApi::pay);
        s.handle("open_fingerprint_pay.htm", r -> {
            fingerprintOn = true;
            return new JSONObject();
        });
        s.handle("ebank/pay.htm", PayApi::ebankPay);
        s.handle("ebank/list.htm", r -> {
            if (!r.has("bankId")) {
                throw new PaymentServer.Refused("020008", "未选择银行，支付未完成");
            }
            return ebankPay(r);
        });
        s.handle("get_market_position.htm", r -> new JSONObject().put("title", "1".equals(r.optString("position"))
                ? "银行卡支付享随机立减" : "绑卡支付最高立减10元").put("desc", "活动期间每位用户限享一次"));
        s.handle("get_switch_account_permit.htm", r -> {
            if (OTHER_LOGIN_ID.equals(State.loginId)) {
                throw new PaymentServer.Refused("020006", "没有可切换的账号");
            }
            return new JSONObject().put("loginId", OTHER_LOGIN_ID);
        });
        s.handle("switch_account.htm", r -> {
            if (!OTHER_LOGIN_ID.equals(r.optString("loginId"))) {
                throw new PaymentServer.Refused("020006", "无权切换到该账号");
            }
            State.loginId = OTHER_LOGIN_ID;
            return new JSONObject();
        });
    }

    /** Opens with the balance when it covers the order, else the first usable card, else an online bank. */
    private static JSONObject home(JSONObject r) throws Exception {
        order(r);
        boolean balanceUsable = State.balance.compareTo(State.orderAmount) >= 0;
        String method = balanceUsable ? "balance" : "ebank";
        String methodId = EBANKS[0][0];
        JSONArray cards = new JSONArray();
        for (Card c : State.cards) {
            cards.put(new JSONObject(new Gson().toJson(c)).put("smsPay", c.bankQuickPayId.equals(smsCardId)));
            if ("ebank".equals(method) && c.usable) {
                method = "quickpay";
                methodId = c.bankQuickPayId;
            }
        }
        JSONArray ebanks = new JSONArray();
        for (String[] b : EBANKS) {
            ebanks.put(new JSONObject().put("bankId", b[0]).put("bankName", b[1]));
        }
        JSONObject ebankInfo = new JSONObject().put("ebankListUrl", base + "ebank/list.htm").put("ebankPayUrl", base + "ebank/pay.htm")
                .put("ebanks", ebanks);
        JSONObject precard = new JSONObject().put("name", "预付卡").put("balance", prepayAmount.toPlainString());
        JSONObject prepayInfo = new JSONObject().put("isUseable", true).put("deductionAmount", prepayAmount.toPlainString())
                .put("precardList", new JSONArray().put(precard));
        JSONArray discounts = new JSONArray();
        for (String[] d : DISCOUNTS) {
            discounts.put(new JSONObject().put("type", d[0]).put("id", d[1]).put("title", d[2]).put("amount", d[3]));
        }
        return new JSONObject().put("orderAmount", State.orderAmount.toPlainString()).put("userName", State.userName)
                .put("realName", State.realName).put("hasShortPwd", true).put("payMethod", method).put("payMethodId", methodId)
                .put("balanceInfo", new JSONObject().put("balance", State.balance.toPlainString()).put("useable", balanceUsable))
                .put("cards", cards).put("ebankInfo", ebankInfo).put("prepayInfo", prepayInfo).put("discounts", discounts)
                .put("canOpenFingerprint", !fingerprintOn).put("newBindCardInfo", new JSONObject().put("enable", true).put("title", "添加银行卡付款"))
                .put("promoteLimitDto", new JSONObject().put("title", "刷脸提升支付限额"))
                .put("switchAccountInfo", new JSONObject().put("title", "切换账号付款"));
    }

    /** The order amount less the marked discount and, when used, the prepaid cards; not below zero. */
    private static BigDecimal amount(JSONObject r) {
        BigDecimal amount = State.orderAmount;
        for (String[] d : DISCOUNTS) {
            if (d[1].equals(r.optString("redPaperId")) || d[1].equals(r.optString("voucherId")) || d[1].equals(r.optString("promotionId"))) {
                amount = amount.subtract(new BigDecimal(d[3]));
            }
        }
        if (r.optBoolean("usePrepay")) {
            amount = amount.subtract(prepayAmount);
        }
        return amount.max(BigDecimal.ZERO);
    }

    private static JSONObject sendSms(JSONObject r) throws Exception {
        order(r);
        if (!r.optString("cardId").equals(smsCardId)) {
            throw new PaymentServer.Refused("020005", "该支付方式无需短信验证");
        }
        State.smsCode = String.format("%06d", new Random().nextInt(1000000));
        return new JSONObject().put("hint", "验证码已发送至银行预留手机").put("bankSend", true);
    }

    /** Checks the SMS code or the order-bound password digest, then charges the card or lowers the balance. */
    private static JSONObject pay(JSONObject r) throws Exception {
        order(r);
        String cardId = r.optString("cardId");
        if (cardId.equals(smsCardId)) {
            if (State.smsCode == null || !State.smsCode.equals(r.optString("smsCode"))) {
                throw new PaymentServer.Refused("020003", "验证码错误，请重新输入");
            }
        } else if (!DigestUtil.getMD5(State.shortPwd + State.orderId).equals(r.optString("shortPwd"))) {
            throw new PaymentServer.Refused("020001", "支付密码错误，请重新输入");
        }
        BigDecimal amount = amount(r);
        if ("quickpay".equals(r.optString("paymethod"))) {
            if (State.cards.stream().noneMatch(c -> c.bankQuickPayId.equals(cardId))) {
                throw new PaymentServer.Refused("020004", "银行卡不存在");
            }
            charges.merge(cardId, amount, BigDecimal::add);
        } else if (State.balance.compareTo(amount) < 0) {
            throw new PaymentServer.Refused("020002", "余额不足");
        } else {
            State.balance = State.balance.subtract(amount);
        }
        return new JSONObject().put("payAmount", amount.toPlainString());
    }

    /** Pays the whole order at the online bank bankId. */
    private static JSONObject ebankPay(JSONObject r) throws Exception {
        order(r);
        String bankId = r.optString("bankId");
        if (Arrays.stream(EBANKS).noneMatch(b -> b[0].equals(bankId))) {
            throw new PaymentServer.Refused("020007", "暂不支持该网银");
        }
        ebankCharges.merge(bankId, State.orderAmount, BigDecimal::add);
        return new JSONObject().put("payAmount", State.orderAmount.toPlainString());
    }

    private static void order(JSONObject r) throws PaymentServer.Refused {
        if (!State.orderId.equals(r.optString("orderId"))) {
            throw new PaymentServer.Refused("020000", "订单不存在");
        }
    }
}
