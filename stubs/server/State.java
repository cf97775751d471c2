// Stand-in for the payment server's data (part of server.PaymentServer): one user, kept in memory.
package server;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class State {
    public static String userName;
    /** The account (login) id and its password, checked by urs_login.htm. */
    public static String loginId;
    public static String ursPwd;
    public static String loginToken;
    public static boolean realName;
    /** Wallet amounts: the balance, what of it may be withdrawn, what is under inspection. */
    public static BigDecimal balance;
    public static BigDecimal withdrawAmount;
    public static BigDecimal inspectAmount;
    public static final List<Card> cards = new ArrayList<>();
    /** Long password as DigestUtil.getMD5 of it; the short one plain, as the order-bound digest needs it. */
    public static String longPwdDigest;
    public static String shortPwd;
    public static String orderId;
    public static BigDecimal orderAmount;
    /** The last sms code issued, null before any. */
    public static String smsCode;

    public static void reset() {
        userName = "林晓";
        loginId = "linxiao@example.com";
        ursPwd = "urs12345";
        loginToken = null;
        realName = true;
        balance = new BigDecimal("128.50");
        withdrawAmount = new BigDecimal("100.00");
        inspectAmount = new BigDecimal("28.50");
        cards.clear();
        Card card = new Card();
        card.bankQuickPayId = "qp001";
        card.bankId = "CMB";
        card.bankName = "招商银行";
        card.cardType = "DEBIT";
        card.cardNoTail = "1234";
        card.usable = true;
        cards.add(card);
        longPwdDigest = DigestUtil.getMD5("abc123");
        shortPwd = "123456";
        orderId = "ORD0001";
        orderAmount = new BigDecimal("12.50");
        smsCode = null;
    }
}
