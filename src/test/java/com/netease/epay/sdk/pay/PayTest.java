/*
 * Pays through the cashier along each verification step, starting every test from a freshly routed
 * pay flow whose PayingActivity is built from the intent the host started. Steps are found by
 * waiting on MainLooper for a fragment of the wanted class that has a created view. The wait can
 * exclude a step already shown, which is how reloads and returns are detected. Outcomes are read
 * from the ControllerResult list, the server's State and PayApi records, toasts and log lines.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.MainLooper;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.pay.verify.DiscountDetailFragment;
import app.pay.verify.EbankFragment;
import app.pay.verify.FingerprintGuideFragment;
import app.pay.verify.PasswordDialogFragment;
import app.pay.verify.PrepayFragment;
import app.pay.verify.SmsCodeFragment;
import server.PayApi;
import server.PaymentServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();
    private PayingActivity cashier;

    @After
    public void stop() {
        server.stop();
    }

    /** The newest fragment of cls the cashier shows other than old, awaited. */
    private <T extends Fragment> T await(Class<T> cls, Fragment old) {
        // Filled only on the round that finds a match, since the lambda returns true as soon as it
        // has added anything.
        List<T> found = new ArrayList<>();
        MainLooper.await(() -> {
            for (Fragment f : cashier.getSupportFragmentManager().getFragments()) {
                // Inserting at 0 puts the last-listed fragment first, so found.get(0) is the
                // newest. Skipping old makes the wait hold until a replacement appears.
                if (cls.isInstance(f) && f != old && f.getView() != null) found.add(0, cls.cast(f));
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Routes "pay" for the order and returns the step the cashier opens on. */
    private <T extends Fragment> T open(Class<T> step) throws Exception {
        ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId), results::add);
        // getNextStartedActivity consumes the intent, so each open uses only the newest start.
        cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return await(step, null);
    }

    private static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((TextView) view(f, id)).setText(text);
    }

    private void awaitToast(String text) {
        MainLooper.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void passwordPaysFromTheBalance() throws Exception {
        PasswordDialogFragment step = open(PasswordDialogFragment.class);
        assertEquals("¥ 12.50", text(step, R.id.tv_pay_amount));
        type(step, R.id.et_payshorty_pwd, "123456");
        MainLooper.await(() -> results.size() == 1);
        assertEquals("000000", results.get(0).code);
        // Paying 12.50 left 116.00. The discount test's 117.50 after paying 11.00 implies the same
        // start of 128.50.
        assertEquals(new BigDecimal("116.00"), State.balance);
        // No discount was chosen, so the reported preferentialType is null.
        assertTrue(cashier.isFinishing() && logged("preferentialType=null"));
    }

    @Test
    public void wrongPasswordShowsMessageAndClearsGridAndForgetReloads() throws Exception {
        PasswordDialogFragment step = open(PasswordDialogFragment.class);
        type(step, R.id.et_payshorty_pwd, "111111");
        awaitToast("支付密码错误，请重新输入");
        // The password grid is cleared for another try.
        assertEquals("", text(step, R.id.et_payshorty_pwd));
        view(step, R.id.tvForgetPwd).performClick();
        // Forget password reloads the step: a new PasswordDialogFragment replaces the old one, and
        // no result is sent.
        await(PasswordDialogFragment.class, step);
        assertTrue(results.isEmpty());
    }

    @Test
    public void smsCodePaysOnlyAfterSendAndRightCode() throws Exception {
        PayApi.smsCardId = "qp001";
        // A balance of 1 cannot cover 12.50. With smsCardId set, the cashier is expected to open
        // on the SMS step for card qp001.
        State.balance = BigDecimal.ONE;
        SmsCodeFragment step = open(SmsCodeFragment.class);
        type(step, R.id.et_input_sms, "123456");
        // Done pressed before any code was sent is refused with a toast.
        view(step, R.id.btn_done).performClick();
        awaitToast("请先获取验证码，再支付！");
        view(step, R.id.btn_send_sms).performClick();
        MainLooper.await(() -> State.smsCode != null);
        // Appending a digit makes the code wrong, so it must be refused and the field cleared.
        type(step, R.id.et_input_sms, State.smsCode + "9");
        view(step, R.id.btn_done).performClick();
        awaitToast("验证码错误，请重新输入");
        assertEquals("", text(step, R.id.et_input_sms));
        type(step, R.id.et_input_sms, State.smsCode);
        view(step, R.id.btn_done).performClick();
        MainLooper.await(() -> results.size() == 1);
        assertEquals("000000", results.get(0).code);
        assertEquals(new BigDecimal("12.50"), PayApi.charges.get("qp001"));
    }

    @Test
    public void ebankPaysThroughTheOnlineBankAndAnUnknownBankEndsWithItsRefusal() throws Exception {
        // No usable balance and no cards leave online banking as the opening step.
        State.balance = BigDecimal.ONE;
        State.cards.clear();
        // The first click pays the default bank, asserted as ICBC below.
        view(open(EbankFragment.class), R.id.btn_done).performClick();
        MainLooper.await(() -> results.size() == 1);
        assertEquals("000000", results.get(0).code);
        assertEquals(new BigDecimal("12.50"), PayApi.ebankCharges.get("ICBC"));
        assertTrue(cashier.isFinishing());
        EbankFragment step = open(EbankFragment.class);
        // Changing the chosen bank's id to one the server does not know makes it refuse with code
        // 020007 and its message, and no second charge is recorded.
        PayData.ebankInfo.ebanks.get(0).bankId = "XXXX";
        view(step, R.id.btn_done).performClick();
        MainLooper.await(() -> results.size() == 2);
        assertEquals("020007 暂不支持该网银", results.get(1).code + " " + results.get(1).msg);
        assertEquals(1, PayApi.ebankCharges.size());
    }

    @Test
    public void ebankStepWithAnotherChooserEndsWithFC1005() throws Exception {
        State.balance = BigDecimal.ONE;
        State.cards.clear();
        EbankFragment step = open(EbankFragment.class);
        // Pointing the chooser at balance while the online-bank step is shown makes done end the
        // flow at once with FC1005, so the result is read without waiting.
        PayData.nowPayChooser = PayData.balanceInfo;
        view(step, R.id.btn_done).performClick();
        assertEquals("FC1005", results.get(0).code);
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void discountLowersTheAmountShownAndPaidAndIsReported() throws Exception {
        PasswordDialogFragment step = open(PasswordDialogFragment.class);
        view(step, R.id.tv_pay_discount).performClick();
        ListView list = await(DiscountDetailFragment.class, null).getView().findViewById(R.id.lvDiscount);
        // Position 1 picks a discount that lowers 12.50 to 11.00, shown on a rebuilt password
        // step.
        list.performItemClick(null, 1, 1);
        PasswordDialogFragment again = await(PasswordDialogFragment.class, step);
        assertEquals("¥ 11.00", text(again, R.id.tv_pay_amount));
        type(again, R.id.et_payshorty_pwd, "123456");
        MainLooper.await(() -> results.size() == 1);
        assertEquals(new BigDecimal("117.50"), State.balance);
        // The chosen discount is reported as a voucher.
        assertTrue(logged("preferentialType=voucher"));
    }

    @Test
    public void prepaidCardTogglesAndBackPaysLess() throws Exception {
        view(open(PasswordDialogFragment.class), R.id.tv_pay_prepay).performClick();
        PrepayFragment prepay = await(PrepayFragment.class, null);
        assertEquals("已优惠0.00元", text(prepay, R.id.tv_prepay_discount));
        // Each tap toggles the prepaid card: 0.00 off, then 5.00, then 0.00 again. The third tap
        // leaves it chosen.
        view(prepay, R.id.ll_prepay_choose).performClick();
        assertEquals("已优惠5.00元", text(prepay, R.id.tv_prepay_discount));
        view(prepay, R.id.ll_prepay_choose).performClick();
        assertEquals("已优惠0.00元", text(prepay, R.id.tv_prepay_discount));
        view(prepay, R.id.ll_prepay_choose).performClick();
        // The back button is the second child of the title bar and is visible here.
        View back = ((ViewGroup) prepay.getView().findViewById(R.id.ftb)).getChildAt(1);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        PasswordDialogFragment step = await(PasswordDialogFragment.class, null);
        // Back applies the prepaid card: 12.50 minus 5.00 gives 7.50.
        assertEquals("¥ 7.50", text(step, R.id.tv_pay_amount));
    }

    @Test
    public void prepaidPageOpensWithoutPrepayInfo() throws Exception {
        PasswordDialogFragment step = open(PasswordDialogFragment.class);
        // Cleared after the step is shown, so the prepaid page must open with no data and list
        // nothing.
        PayData.prepayInfo = null;
        view(step, R.id.tv_pay_prepay).performClick();
        PrepayFragment prepay = await(PrepayFragment.class, null);
        assertEquals(0, ((ListView) view(prepay, R.id.lv_prepay)).getCount());
    }

    @Test
    public void fingerprintGuideLaterThenOpenNow() throws Exception {
        open(PasswordDialogFragment.class);
        // The fingerprint guide is expected to appear over the password step without any input.
        FingerprintGuideFragment later = await(FingerprintGuideFragment.class, null);
        view(later, R.id.tv_open_later).performClick();
        assertTrue(logged("fingerGuide/null/nextTime/click"));
        // Reloading the cashier shows the guide again as a new fragment, which await tells apart
        // from the old one.
        PayingActivity.reload(cashier);
        FingerprintGuideFragment guide = await(FingerprintGuideFragment.class, later);
        view(guide, R.id.btn_open_now).performClick();
        MainLooper.await(() -> PayApi.fingerprintOn);
        assertTrue(logged("fingerGuide/null/openNow/click"));
        // Opening fingerprint pay does not end the pay flow.
        assertTrue(results.isEmpty());
    }
}
