// Stand-in for the payment server's verify urls (part of server.PaymentServer): the password check
// (validate_pwd.htm), the security check of a password, sms code or account-login proof
// (security_validate.htm; the last in RiskApi) and the sms code sending (send_sms.htm), against State.
package server;

import com.netease.epay.sdk.base.core.Bus;
import com.netease.epay.sdk.base.util.DigestUtil;

import org.json.JSONObject;

import java.util.Random;

public class VerifyApi {
    static void register(PaymentServer s) {
        s.handle("validate_pwd.htm", VerifyApi::validatePwd);
        s.handle("security_validate.htm", VerifyApi::securityValidate);
        s.handle("send_sms.htm", VerifyApi::sendSms);
    }

    /** "password": the long password's MD5 or the short one's order-bound digest. */
    private static JSONObject validatePwd(JSONObject request) throws Exception {
        String pwd = request.optString("password");
        check(pwd.equals(State.longPwdDigest) || shortPwdRight(request, pwd), "支付密码错误，请重新输入");
        return new JSONObject();
    }

    private static JSONObject securityValidate(JSONObject request) throws Exception {
        if (request.has("pwdValidItem")) {
            check(content(request, "pwdValidItem").equals(State.longPwdDigest), "支付密码错误，请重新输入");
        } else if (request.has("shortPwdValidItem")) {
            check(shortPwdRight(request, content(request, "shortPwdValidItem")), "支付密码错误，请重新输入");
        } else if ("ursToken".equals(request.optString("challengeType"))) {
            check(RiskApi.ursToken(request), "账号验证已失效，请重新输入");
        } else {
            check(State.smsCode != null && State.smsCode.equals(content(request, "phoneVVCValidItem")), "验证码错误，请重新输入");
        }
        return new JSONObject();
    }

    /** Issues a new code for the card "quickPayId" names. */
    private static JSONObject sendSms(JSONObject request) throws Exception {
        String quickPayId = request.optString("quickPayId");
        check(State.cards.stream().anyMatch(c -> quickPayId.equals(c.bankQuickPayId)), "银行卡不存在");
        State.smsCode = String.format("%06d", new Random().nextInt(1000000));
        return new JSONObject();
    }

    /** The short password as DigestUtil.encode binds it to the request's order. */
    static boolean shortPwdRight(JSONObject request, String digest) {
        Bus bus = new Bus();
        bus.orderId = request.optString("orderId", null);
        return DigestUtil.encode(State.shortPwd, bus).equals(digest);
    }

    static String content(JSONObject request, String item) {
        JSONObject obj = request.optJSONObject(item);
        return obj == null ? "" : obj.optString("validContent");
    }

    static void check(boolean right, String message) throws PaymentServer.Refused {
        if (!right) {
            throw new PaymentServer.Refused("020001", message);
        }
    }
}
