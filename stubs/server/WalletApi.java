// Stand-in for the payment server's wallet urls (part of server.PaymentServer): the account page
// (main.htm) and the "CBG_WALLET" balance (get_merchant_wallet_balance.htm), from State and the
// wallet fields below.
package server;

import org.json.JSONObject;

public class WalletApi {
    /** "USEABLE", or why the balance cannot be used (then msg says it to the user). */
    public static String useable;
    public static String msg;
    public static int redPaperCount;
    public static boolean allowCharge;
    /** Web pages the answers name (on the stand-in's address; it serves none of them). */
    public static String couponUrl;
    public static String billUrl;
    public static String helpUrl;
    public static String serviceUrl;
    public static String walletNote;

    static void register(PaymentServer s) {
        String base = "http://127.0.0.1:" + s.port() + "/";
        useable = "USEABLE";
        msg = "余额暂不可用，请联系客服";
        redPaperCount = 2;
        allowCharge = true;
        couponUrl = base + "wallet/coupon.htm";
        billUrl = base + "wallet/bill.htm";
        helpUrl = base + "wallet/help.htm";
        serviceUrl = base + "wallet/service.htm";
        walletNote = "审核中的金额审核通过后可提现";
        s.handle("main.htm", WalletApi::main);
        s.handle("get_merchant_wallet_balance.htm", WalletApi::cbgBalance);
    }

    private static JSONObject main(JSONObject request) throws Exception {
        JSONObject balance = new JSONObject().put("amount", State.balance.toPlainString()).put("useable", useable).put("msg", msg);
        return new JSONObject().put("balanceInfo", balance).put("cardCount", String.valueOf(State.cards.size()))
                .put("hongbaoCount", String.valueOf(redPaperCount)).put("isAllowCharge", allowCharge)
                .put("couponMainUrl", couponUrl);
    }

    private static JSONObject cbgBalance(JSONObject request) throws Exception {
        if (!"CBG_WALLET".equals(request.optString("walletType"))) {
            throw new PaymentServer.Refused("010002", "钱包类型错误");
        }
        JSONObject balance = new JSONObject().put("walletAmount", State.balance.toPlainString())
                .put("withdrawAmount", State.withdrawAmount.toPlainString()).put("inspectAmount", State.inspectAmount.toPlainString())
                .put("walletNote", walletNote);
        return new JSONObject().put("balanceInfo", balance).put("identified", State.realName)
                .put("maskRealName", "*" + State.userName.substring(State.userName.length() - 1))
                .put("h5AccountDetail", billUrl)
                .putOpt("helpMainUrl", helpUrl).putOpt("onlineCustomerServiceUrl", serviceUrl);
    }
}
