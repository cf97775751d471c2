/*
 * Robolectric tests of the risk challenge flow. Each test routes the risk controller from a plain
 * host activity with a JSON request and builds the RiskActivity that the route started. It then
 * drives the dialog fragment shown there: short password, forgot password, risk notice or account
 * password. Outcomes are checked through the ControllerResult codes gathered in results, or
 * through the request bodies that the local PaymentServer recorded in seen. open must run before
 * the dialog helpers, because they look fragments up by tag in the activity that open returns. A
 * test that opens a second flow first answers or ends the earlier one.
 */
package com.netease.epay.sdk.risk;

import static com.netease.epay.sdk.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.PaymentServer;
import server.RiskApi;

@RunWith(RobolectricTestRunner.class)
public class RiskTest {
    /**
     * JUnit builds a new RiskTest for every test method, so each test gets its own server, and
     * stop shuts it.
     */
    private final PaymentServer server = PaymentServer.start(0);
    /**
     * The route starts RiskActivity from this host, and open reads the started intent back from
     * the host's shadow.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * The route callback in open fills this list, so an empty list means the flow has not answered
     * yet.
     */
    private final List<ControllerResult> results = new ArrayList<>();
    /**
     * capture fills this list with request bodies in the order they arrive.
     */
    private final List<JSONObject> seen = new ArrayList<>();

    @After
    public void stop() {
        // Any risk controller that a test left unanswered gets the end event here, so it does not
        // carry over into the next test.
        BaseController c = ControllerRouter.getController("risk");
        if (c != null) c.deal(new BaseEvent("end"));
        server.stop();
    }

    /**
     * Builds the request from challengeType, the fixed uuid R1 and the pairs in more, read as key,
     * value, key, value; an odd count throws ArrayIndexOutOfBoundsException. For example,
     * open("payShortPassword", "unified", true) sends {challengeType: payShortPassword, uuid: R1,
     * unified: true}. It asserts that RiskActivity was started, builds it from that intent and
     * idles the main looper, so that fragments committed during setup are attached before callers
     * look them up.
     */
    private FragmentActivity open(String type, Object... more) throws Exception {
        JSONObject json = new JSONObject().put("challengeType", type).put("uuid", "R1");
        for (int i = 0; i < more.length; i += 2) json.put((String) more[i], more[i + 1]);
        ControllerRouter.route("risk", host, json, results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RiskActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity a = Robolectric.buildActivity(RiskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View view(FragmentActivity a, String tag) {
        return dialog(a, tag).requireView();
    }

    private static EditText pwd(FragmentActivity a) {
        // Typing into this field is what submits the password in these tests; no button is clicked
        // after setText.
        return view(a, "RiskShortPwdFragment").findViewById(R.id.et_payshorty_pwd);
    }

    /**
     * Every request to url is added to seen and answered with an empty JSON object.
     */
    private void capture(String url) {
        server.handle(url, r -> {
            seen.add(r);
            return new JSONObject();
        });
    }

    @Test
    public void shortPwdCheckedByServer() throws Exception {
        // With unified set, the test expects 111111 to be refused with a toast and no result, and
        // 123456 to be accepted with 000000 and the activity finishing.
        FragmentActivity a = open("payShortPassword", "unified", true);
        pwd(a).setText("111111");
        // The refusal arrives from the server asynchronously, so the test waits for the toast
        // instead of asserting at once.
        await(() -> "支付密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(results.isEmpty());
        pwd(a).setText("123456");
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unifiedOrChallengeInfoBodyToScene() throws Exception {
        // Both flows post to the scene pay_risk.htm, so seen receives the unified body first and
        // the challengeInfo body second.
        capture("pay_risk.htm");
        pwd(open("payShortPassword", "unified", true, "scene", "pay_risk.htm")).setText("123456");
        await(() -> seen.size() == 1 && results.size() == 1); // answered, so it cannot end the next flow
        pwd(open("payShortPassword", "scene", "pay_risk.htm")).setText("123456");
        await(() -> seen.size() == 2);
        // Both bodies are expected to carry this digest of 123456, made with a null second
        // argument, rather than the typed digits.
        String digest = DigestUtil.encode("123456", null);
        JSONObject unified = seen.get(0), info = seen.get(1);
        // The unified shape holds challengeType and shortPwdValidItem.validContent at the top
        // level, with no challengeInfo. The other shape nests the digest under
        // challengeInfo.payShortPassword, leaves out challengeType and keeps uuid R1.
        assertEquals("payShortPassword", unified.getString("challengeType"));
        assertEquals(digest, unified.getJSONObject("shortPwdValidItem").getString("validContent"));
        assertFalse(unified.has("challengeInfo"));
        assertEquals(digest, info.getJSONObject("challengeInfo").getString("payShortPassword"));
        assertFalse(info.has("challengeType"));
        assertEquals("R1", info.getString("uuid"));
    }

    @Test
    public void backRefusedWhileMandatory() throws Exception {
        // While mandatory is set, back clears the typed digits and gives no result; without it,
        // back answers FC0000.
        FragmentActivity a = open("payShortPassword", "mandatory", true);
        pwd(a).setText("12");
        dialog(a, "RiskShortPwdFragment").getDialog().onBackPressed();
        assertEquals("", pwd(a).getText().toString());
        assertTrue(results.isEmpty());
        // The mandatory flow never answered, so it is ended by hand and its results cleared before
        // the next open.
        ControllerRouter.getController("risk").deal(new BaseEvent("end"));
        results.clear();
        a = open("payShortPassword");
        dialog(a, "RiskShortPwdFragment").getDialog().onBackPressed();
        assertEquals("FC0000", results.get(0).code);
    }

    @Test
    public void forgetResetsOrOffersFace() throws Exception {
        // With canFace alone, the forgot-password link only clears the input. With mandatory as
        // well, it shows a forgetPassword dialog whose right button gives 000000 and finishes the
        // activity.
        FragmentActivity a = open("payShortPassword", "canFace", true);
        pwd(a).setText("12");
        view(a, "RiskShortPwdFragment").findViewById(R.id.tvForgetPwd).performClick();
        assertEquals("", pwd(a).getText().toString());
        assertTrue(results.isEmpty());
        ControllerRouter.getController("risk").deal(new BaseEvent("end"));
        results.clear();
        a = open("payShortPassword", "canFace", true, "mandatory", true);
        view(a, "RiskShortPwdFragment").findViewById(R.id.tvForgetPwd).performClick();
        // Idling lets the transaction that adds the forgetPassword dialog run before the dialog is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        view(a, "forgetPassword").findViewById(R.id.epaysdk_base_right).performClick();
        assertEquals("000000", results.get(0).code);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tipsAbortOrSubmitToken() throws Exception {
        // RiskApi.noticeToken is passed as riskToken and the message is shown in tv_msg. The left
        // button answers FC0000 at once and finishes the activity; the right button submits and
        // the test waits for 000000.
        FragmentActivity a = open("riskNotice", "riskToken", RiskApi.noticeToken, "riskNoticeMsg", "本次操作存在风险");
        View v = view(a, "RiskTipsFragment");
        assertEquals("本次操作存在风险", ((TextView) v.findViewById(R.id.tv_msg)).getText().toString());
        v.findViewById(R.id.btn_left).performClick();
        assertEquals("FC0000", results.get(0).code);
        assertTrue(a.isFinishing());
        results.clear();
        a = open("riskNotice", "riskToken", RiskApi.noticeToken);
        view(a, "RiskTipsFragment").findViewById(R.id.btn_right).performClick();
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
    }

    @Test
    public void missingTokenSentAsEmptyChallengeInfo() throws Exception {
        // Without a riskToken, the right button is expected to post an empty challengeInfo object
        // to risk_challenge.htm.
        capture("risk_challenge.htm");
        view(open("riskNotice"), "RiskTipsFragment").findViewById(R.id.btn_right).performClick();
        await(() -> !seen.isEmpty());
        assertEquals(0, seen.get(0).getJSONObject("challengeInfo").length());
    }

    @Test
    public void ursPwdVerifiedThenSubmitted() throws Exception {
        // A wrong password keeps the typed text and gives only a toast. The forgot link opens
        // WebViewActivity with the password retake page in its WebView_url extra. A password the
        // server accepts gives 000000.
        FragmentActivity a = open("ursToken");
        View v = view(a, "RiskUrsPwdFragment");
        EditText input = v.findViewById(R.id.et_token);
        input.setText("wrong");
        v.findViewById(R.id.btn_riskverify_token_c).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong", input.getText().toString());
        assertTrue(results.isEmpty());
        v.findViewById(R.id.tvForgetPwd).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://account.example/getpasswd/RetakePassword.jsp", web.getStringExtra("WebView_url"));
        input.setText("urs12345");
        v.findViewById(R.id.btn_riskverify_token_c).performClick();
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
    }
}
