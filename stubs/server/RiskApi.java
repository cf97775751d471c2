// Stand-in for the payment server's risk challenge urls (part of server.PaymentServer): the
// challenge answer (risk_challenge.htm) in the unified form (challengeType + shortPwdValidItem) or
// the challengeInfo form (payShortPassword or the riskNotice token), and the account-login proof
// (challengeType "ursToken") that security_validate.htm takes (VerifyApi), against State.
package server;

import org.json.JSONObject;

public class RiskApi {
    /** The token the server issued with its risk notice. */
    public static String noticeToken;

    static void register(PaymentServer s) {
        noticeToken = "RN20240001";
        s.handle("risk_challenge.htm", RiskApi::challenge);
    }

    private static JSONObject challenge(JSONObject request) throws Exception {
        JSONObject info = request.optJSONObject("challengeInfo");
        if ("payShortPassword".equals(request.optString("challengeType"))) {
            VerifyApi.check(VerifyApi.shortPwdRight(request, VerifyApi.content(request, "shortPwdValidItem")), "支付密码错误，请重新输入");
        } else if (info != null && info.has("payShortPassword")) {
            VerifyApi.check(VerifyApi.shortPwdRight(request, info.optString("payShortPassword")), "支付密码错误，请重新输入");
        } else {
            VerifyApi.check(info != null && noticeToken.equals(info.optString("riskNotice")), "风险提示已失效，请重新操作");
        }
        return new JSONObject();
    }

    /** The loginId and the loginToken urs_login.htm issued last. */
    static boolean ursToken(JSONObject request) {
        return State.loginToken != null && State.loginToken.equals(request.optString("loginToken"))
                && State.loginId.equals(request.optString("loginId"));
    }
}
