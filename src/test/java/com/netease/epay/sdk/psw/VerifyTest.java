/*
 * Runs the password and SMS verification flows through ControllerRouter. open routes a flow and
 * builds whatever activity the host started, and enter types into whichever password dialog is
 * shown. capture or handle decide how the server answers each url. Results arrive in results and
 * captured requests in seen, so tests check both what a flow returns and which url and fields it
 * sent. Controllers stay registered by name across tests, so each test ends any flow it left open
 * before the server stops.
 */
package com.netease.epay.sdk.psw;

import static com.netease.epay.sdk.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.verifypwd.LongPwdFragment;
import app.verifypwd.ShortPwdFragment;
import app.verifypwd.SmsVerifyFragment;
import server.PaymentServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();
    private final List<JSONObject> seen = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test starts in the pay business with a short password, so the short dialog is shown
        // unless a test turns hasShortPwd off.
        CoreData.biz = BizType.BIZ_PAY;
        BaseData.hasShortPwd = true;
    }

    @After
    public void stop() {
        // Ends flows still registered, so a late answer cannot finish a flow in the next test.
        for (String name : new String[]{"verifyPwd", "verifySms"}) {
            BaseController c = ControllerRouter.getController(name);
            if (c != null) c.deal(new BaseEvent("end"));
        }
        server.stop();
    }

    private FragmentActivity open(String route, JSONObject json) throws Exception {
        ControllerRouter.route(route, host, json, results::add);
        return show(shadowOf(host).getNextStartedActivity());
    }

    private static FragmentActivity show(Intent intent) throws Exception {
        // The class comes from the started intent, so the same helper builds VerifyPwdActivity or
        // whatever activity verifySms starts.
        Class<? extends FragmentActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        FragmentActivity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling runs pending fragment transactions, so the dialog's view exists when the test
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static View view(FragmentActivity a, Class<? extends Fragment> cls) {
        // Fragments are tagged with their simple class name; null means that dialog is not shown.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
        return f == null ? null : f.requireView();
    }

    /** Types pwd into the shown password dialog (the long one is submitted by its button). */
    private static void enter(FragmentActivity a, String pwd) {
        View v = view(a, ShortPwdFragment.class);
        if (v != null) {
            ((EditText) v.findViewById(R.id.et_payshorty_pwd)).setText(pwd);
        } else {
            v = view(a, LongPwdFragment.class);
            ((EditText) v.findViewById(R.id.et_paypwd_input_pwd)).setText(pwd);
            v.findViewById(R.id.btn_done).performClick();
        }
    }

    /** Answers url with success, keeping each request (its url under "url"). */
    private void capture(String url) {
        server.handle(url, r -> {
            // The url is stored in the request itself, so one list can hold requests to several
            // endpoints.
            seen.add(r.put("url", url));
            return new JSONObject();
        });
    }

    private JSONObject request(FragmentActivity a, String pwd) throws Exception {
        // Counts are taken before typing, so seen.get(n) below is the first request this entry
        // made.
        int n = seen.size(), done = results.size();
        enter(a, pwd);
        // the answer too, so that it cannot end the next flow
        await(() -> seen.size() > n && (results.size() > done || ControllerRouter.getController("verifyPwd") == null));
        return seen.get(n);
    }

    @Test
    public void rightShortPwdEndsFlowWithPwd() throws Exception {
        FragmentActivity a = open("verifyPwd", new JSONObject().put("type", 1).put("returnPwd", true));
        enter(a, "123456");
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        // With returnPwd, the result carries the password as DigestUtil.encode gives it with a
        // null second argument.
        assertEquals(DigestUtil.encode("123456", null), results.get(0).otherParams.getString("pwd"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void subclassValidatorsHandPwdBack() throws Exception {
        for (int type = 2; type <= 3; type++) {
            // Cleared so that results.get(0) is this loop's flow; types 2 and 3 must both hand the
            // password back.
            results.clear();
            enter(open("verifyPwd", new JSONObject().put("type", type).put("returnPwd", true)), "123456");
            await(() -> !results.isEmpty());
            assertEquals(DigestUtil.encode("123456", null), results.get(0).otherParams.optString("pwd"));
        }
    }

    @Test
    public void emptyOrWrongLongPwdRefused() throws Exception {
        BaseData.hasShortPwd = false;
        FragmentActivity a = open("verifyPwd", new JSONObject().put("type", 3));
        View v = view(a, LongPwdFragment.class);
        // Done stays disabled while the long field is empty.
        assertFalse(v.findViewById(R.id.btn_done).isEnabled());
        enter(a, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) v.findViewById(R.id.et_paypwd_input_pwd)).getText().toString());
        enter(a, "abc123");
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        // Without returnPwd, no extra params come back.
        assertNull(results.get(0).otherParams);
    }

    @Test
    public void closeAbortsAndForgetAsksAfresh() throws Exception {
        FragmentActivity a = open("verifyPwd", new JSONObject().put("type", 1));
        View v = view(a, ShortPwdFragment.class);
        // Forget password rebuilds the short dialog, seen as a different view, without ending the
        // flow.
        v.findViewById(R.id.tvForgetPwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(v, view(a, ShortPwdFragment.class));
        assertTrue(results.isEmpty());
        ((ViewGroup) view(a, ShortPwdFragment.class).findViewById(R.id.ftb)).getChildAt(2).performClick();
        assertEquals("FC0000", results.get(0).code);
    }

    @Test
    public void uiChangedShowsLongAndLaterDealShort() throws Exception {
        // A one-element array lets the test change the refusal code the handler throws between
        // attempts.
        String[] code = {"060002"};
        server.handle("validate_pwd.htm", r -> {
            throw new PaymentServer.Refused(code[0], "请稍后再试");
        });
        FragmentActivity a = open("verifyPwd", new JSONObject().put("type", 1));
        enter(a, "123456");
        // Refusal 060002 swaps in the long dialog, and 060001 afterwards brings back the short
        // one; neither ends the flow.
        await(() -> view(a, LongPwdFragment.class) != null);
        code[0] = "060001";
        enter(a, "abc123");
        await(() -> view(a, ShortPwdFragment.class) != null);
        assertTrue(results.isEmpty());
    }

    @Test
    public void validatorAndItemsFollowTypeAndDialog() throws Exception {
        capture("validate_pwd.htm");
        capture("security_validate.htm");
        // Type 1 checks the password at validate_pwd.htm, sent encoded.
        JSONObject r = request(open("verifyPwd", new JSONObject().put("type", 1)), "123456");
        assertEquals("validate_pwd.htm", r.getString("url"));
        assertEquals(DigestUtil.encode("123456", null), r.getString("password"));
        // Type 3 uses security_validate.htm with a short-password item and the given uuid, and
        // sends no businessType when none was routed.
        r = request(open("verifyPwd", new JSONObject().put("type", 3).put("uuid", "U1")), "123456");
        assertEquals("security_validate.htm", r.getString("url"));
        assertTrue(r.has("shortPwdValidItem"));
        assertFalse(r.has("businessType"));
        assertEquals("U1", r.getString("uuid"));
        BaseData.hasShortPwd = false;
        // Without a short password, the long one is sent under pwdValidItem as getMD5 of its text,
        // with businessType passed through.
        r = request(open("verifyPwd", new JSONObject().put("type", 3).put("businessType", "B1")), "abc123");
        assertEquals(DigestUtil.getMD5("abc123"), r.getJSONObject("pwdValidItem").getString("validContent"));
        assertEquals("B1", r.getString("businessType"));
        // Type 2 still sends shortPwdValidItem here, along with its uuid.
        r = request(open("verifyPwd", new JSONObject().put("type", 2).put("uuid", "U2")), "abc123");
        assertTrue(r.has("shortPwdValidItem"));
        assertEquals("U2", r.getString("uuid"));
        // no verifyPwd controller: no uuid
        r = request(show(new Intent(host, VerifyPwdActivity.class).putExtra("type", 2)), "abc123");
        assertFalse(r.has("uuid"));
    }

    @Test
    public void smsCodeCheckedAgainstIssuedOne() throws Exception {
        // The SMS flow for card qp001 opens with done disabled.
        FragmentActivity a = open("verifySms", new JSONObject().put("quickPayId", "qp001"));
        View v = view(a, SmsVerifyFragment.class);
        EditText input = v.findViewById(R.id.et_input_sms);
        assertFalse(v.findViewById(R.id.btn_done).isEnabled());
        v.findViewById(R.id.btn_send_sms).performClick();
        await(() -> State.smsCode != null);
        // An appended digit makes the code wrong. The error shows in the page's own message line
        // rather than a toast, and the field is cleared.
        input.setText(State.smsCode + "1");
        v.findViewById(R.id.btn_done).performClick();
        TextView msg = v.findViewById(R.id.tv_verify_sms_msg);
        await(() -> msg.getText().toString().equals("验证码错误，请重新输入"));
        assertEquals("", input.getText().toString());
        input.setText(State.smsCode);
        v.findViewById(R.id.btn_done).performClick();
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        assertTrue(a.isFinishing());
    }
}
