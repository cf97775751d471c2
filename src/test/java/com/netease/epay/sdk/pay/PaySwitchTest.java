package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import addcard.sms.AddCardSmsFragment;
import app.pay.verify.PasswordDialogFragment;
import app.pay.verify.PaySelectorFragment;
import server.PayApi;
import server.PaymentServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class PaySwitchTest {
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();
    private PayingActivity cashier;

    @After
    public void stop() {
        BaseData.payType = null;
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Fragment> T find(FragmentActivity in, Class<T> cls) {
        for (Fragment f : in.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
        }
        return null;
    }

    private <T extends Fragment> T shown(FragmentActivity in, Class<T> cls) throws InterruptedException {
        await(() -> find(in, cls) != null);
        return find(in, cls);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The method the cashier's step shows, "" without a step. */
    private String method() {
        Fragment step = find(cashier, PasswordDialogFragment.class);
        return step == null ? "" : text(step.getView().findViewById(R.id.tv_pay_method));
    }

    /** The picker, opened from the step shown. */
    private PaySelectorFragment picker() throws InterruptedException {
        shown(cashier, PasswordDialogFragment.class).getView().findViewById(R.id.tv_pay_method).performClick();
        return shown(cashier, PaySelectorFragment.class);
    }

    private PaySelectorFragment openPicker() throws Exception {
        ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId), results::add);
        cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        return picker();
    }

    /** Taps row position: 0 is the header, then balance, the card, new card, limit, account. */
    private static void pick(PaySelectorFragment picker, int position) {
        ((ListView) picker.getView().findViewById(R.id.lv_payments_list)).performItemClick(null, position, position);
    }

    private void payWithPassword(String method, String cardId) throws InterruptedException {
        await(() -> method().equals(method));
        ((TextView) find(cashier, PasswordDialogFragment.class).getView().findViewById(R.id.et_payshorty_pwd)).setText(State.shortPwd);
        await(() -> results.size() == 1);
        assertEquals("000000", results.get(0).code);
        assertEquals(new BigDecimal("12.50"), PayApi.charges.get(cardId));
    }

    /** The new-card entry's page, its banks loaded, after next was tapped with number. */
    private CardPayActivity cardPage(String number) throws Exception {
        pick(openPicker(), 3);
        await(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        CardPayActivity page = Robolectric.buildActivity(CardPayActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        await(() -> text(page.findViewById(R.id.tv_support_bank_infos)).equals("支持工商银行、建设银行、招商银行"));
        assertEquals("¥ 12.50", text(page.findViewById(R.id.tv_paymethod_order_amount)));
        ((InputItemLayout) page.findViewById(R.id.input_card)).setContent(number);
        page.findViewById(R.id.btn_addcardnum_next_c).performClick();
        return page;
    }

    @Test
    public void pickerSwitchesAccountThenFromBalanceToACardAndPays() throws Exception {
        PaySelectorFragment picker = openPicker();
        assertEquals("银行卡支付享随机立减", text(picker.getView().findViewById(R.id.tvDesc)));
        pick(picker, 5);
        shown(cashier, TwoButtonMessageFragment.class).getView().findViewById(R.id.epaysdk_base_right).performClick();
        await(() -> PayApi.OTHER_LOGIN_ID.equals(State.loginId));
        pick(picker(), 2);
        payWithPassword("招商银行(1234)", "qp001");
    }

    @Test
    public void amountIsAskedForANewMethodOnlyNamingItAndPreAuth() throws Exception {
        List<String> asked = new ArrayList<>();
        server.handle("get_pay_amount.htm", r -> {
            asked.add(r.optString("paymethod") + "/" + r.optString("cardId") + "/" + r.optString("payType"));
            return new JSONObject().put("payAmount", "12.50");
        });
        BaseData.payType = "preAuth";
        PaySelectorFragment picker = openPicker();
        assertNull(picker.getView().findViewById(R.id.tvDesc));
        pick(picker, 2);
        await(() -> method().equals("招商银行(1234)"));
        pick(picker(), 2);
        pick(picker(), 1);
        await(() -> method().startsWith("余额"));
        pick(picker(), 3);
        await(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        assertEquals("[quickpay/qp001/preAuth, balance//preAuth, quickpay//preAuth]", asked.toString());
        assertTrue(shadowOf(cashier).getNextStartedActivity().getBooleanExtra("IS_FROM_PAY_CHOOSER", false));
    }

    @Test
    public void newCardIsBoundWhilePayingAndPays() throws Exception {
        CardPayActivity page = cardPage("6222020000001111");
        shown(page, AddCardSmsFragment.class).getView().findViewById(R.id.btn_send_sms).performClick();
        await(() -> State.smsCode != null);
        ((TextView) page.findViewById(R.id.et_input_sms)).setText(State.smsCode);
        page.findViewById(R.id.btn_done).performClick();
        payWithPassword("工商银行(1111)", "qp002");
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedNumberShowsItsMessageAndDoneAborts() throws Exception {
        CardPayActivity page = cardPage("1234567890123456");
        View message = shown(page, TitleMessageFragment.class).getView();
        assertEquals("卡号有误或暂不支持该银行", text(message.findViewById(R.id.epaysdk_base_msg)));
        assertTrue(page.findViewById(R.id.btn_addcardnum_next_c).isEnabled());
        message.findViewById(R.id.epaysdk_base_right).performClick();
        assertEquals(ErrorConstant.CUSTOM_CODE.USER_ABORT, results.get(0).code);
        assertTrue(page.isFinishing() && cashier.isFinishing());
    }
}
