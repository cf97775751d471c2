/*
 * Walks the cashier's pay-method picker end to end. Routing pay opens PayingActivity, and tapping
 * the method label on the password step opens a PaySelectorFragment. Picks, account switch, online
 * banks and new-card binding are checked through the server's State and PayApi records. Every
 * amount request is logged in asked and answered with 12.50, so each path asserts that sum.
 * Helpers wait on MainLooper until the wanted fragment has a view, and the cashier is built by the
 * first picker call and reused after that.
 */
package com.netease.epay.sdk.pay;

import static com.netease.epay.sdk.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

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
    /** The amount requests, as paymethod/cardId/payType. */
    private final List<String> asked = new ArrayList<>();
    private PayingActivity cashier;
    /**
     * Added to the pay route only when set, since putOpt skips a null value.
     */
    private String payType;

    {
        // Registered per instance before any test body runs, so every flow's amount lookup is
        // recorded.
        server.handle("get_pay_amount.htm", r -> {
            asked.add(r.optString("paymethod") + "/" + r.optString("cardId") + "/" + r.optString("payType"));
            return new JSONObject().put("payAmount", "12.50");
        });
    }

    @After
    public void stop() {
        server.stop();
    }

    private static View shown(FragmentActivity in, Class<?> cls, int id) {
        Fragment[] f = new Fragment[1];
        // isInstance is handed the assignment, so f[0] holds each fragment as it is tested.
        // anyMatch stops on the first match that has a created view, which leaves that fragment in
        // f[0].
        await(() -> in.getSupportFragmentManager().getFragments().stream().anyMatch(x -> cls.isInstance(f[0] = x) && x.getView() != null));
        return f[0].getView().findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps row position of a new picker: 0 the header, balance, card, new card, limit, account. */
    private void pick(int position) throws Exception {
        picker(R.id.lv_payments_list).performItemClick(null, position, position);
    }

    /** Opens a new picker from the cashier's step and returns its list id. */
    private ListView picker(int id) throws Exception {
        // Only the first picker of a test routes pay and builds the cashier from the intent the
        // host started; later pickers reuse it.
        if (cashier == null) {
            ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId).putOpt("payType", payType), results::add);
            cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        }
        shown(cashier, PasswordDialogFragment.class, R.id.tv_pay_method).performClick();
        return (ListView) shown(cashier, PaySelectorFragment.class, id);
    }

    private void pay(String method, String cardId) {
        // Waits until the label shows the chosen method, so the pick has been applied before the
        // password is typed. Typing is the only input, and it is expected to end the flow with one
        // result.
        await(() -> text(shown(cashier, PasswordDialogFragment.class, R.id.tv_pay_method)).equals(method));
        ((TextView) shown(cashier, PasswordDialogFragment.class, R.id.et_payshorty_pwd)).setText(State.shortPwd);
        await(() -> results.size() == 1);
        assertEquals("000000", results.get(0).code);
        assertEquals("12.50", PayApi.charges.get(cardId).toPlainString());
    }

    private CardPayActivity cardPage(String number) throws Exception {
        pick(3);
        // Peeked first so the wait does not consume the intent, which getNextStartedActivity then
        // takes.
        await(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        CardPayActivity page = Robolectric.buildActivity(CardPayActivity.class, shadowOf(cashier).getNextStartedActivity()).setup().get();
        await(() -> text(page.findViewById(R.id.tv_support_bank_infos)).equals("支持工商银行、建设银行、招商银行"));
        assertEquals("¥ 12.50", text(page.findViewById(R.id.tv_paymethod_order_amount)));
        ((InputItemLayout) page.findViewById(R.id.input_card)).setContent(number);
        page.findViewById(R.id.btn_addcardnum_next_c).performClick();
        return page;
    }

    @Test
    public void switchesAccountThenFromBalanceToACardAndPays() throws Exception {
        pick(5);
        assertEquals("银行卡支付享随机立减", text(shown(cashier, PaySelectorFragment.class, R.id.tvDesc)));
        shown(cashier, TwoButtonMessageFragment.class, R.id.epaysdk_base_right).performClick();
        await(() -> PayApi.OTHER_LOGIN_ID.equals(State.loginId));
        // Per the assertion below, these four picks give three amount requests. The card is asked
        // for, picking the same card again asks nothing new, then balance is asked for, then the
        // card once more.
        pick(2);
        pick(2);
        pick(1);
        pick(2);
        pay("招商银行(1234)", "qp001");
        assertEquals("[quickpay/qp001/, balance//, quickpay/qp001/]", asked.toString());
    }

    @Test
    public void eachOnlineBankTappedPaysAtThatBank() throws Exception {
        ListView others = picker(R.id.lv_payments_other_list);
        others.performItemClick(null, 0, 0);
        others.performItemClick(null, 1, 1);
        await(() -> PayApi.ebankCharges.size() == 2);
        // TreeMap sorts the bank keys so the map prints in a fixed order.
        assertEquals("{CCB=12.50, ICBC=12.50}", new TreeMap<>(PayApi.ebankCharges).toString());
    }

    @Test
    public void backKeyOnThePickerReturnsToTheStep() throws Exception {
        pick(1);
        shown(cashier, PasswordDialogFragment.class, R.id.tv_pay_method).performClick();
        View picker = shown(cashier, PaySelectorFragment.class, R.id.lv_payments_list).getRootView();
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shown(cashier, PasswordDialogFragment.class, R.id.tv_pay_method);
        // Nothing is paid and no amount is asked: picking balance here and leaving by back sends
        // no request.
        assertTrue(results.isEmpty() && asked.isEmpty());
    }

    @Test
    public void newCardIsBoundWhilePayingAndPays() throws Exception {
        // The preAuth pay type reaches the amount request, seen as the third field of
        // quickpay//preAuth.
        payType = "preAuth";
        int[] adverts = {0};
        // Counts advert lookups; the assertion below expects none during card entry.
        server.handle("get_market_position.htm", r -> {
            adverts[0]++;
            return new JSONObject();
        });
        CardPayActivity page = cardPage("6222020000001111");
        // The new card has no id yet, so the cardId field of the amount request is empty.
        assertEquals("[quickpay//preAuth] 0", asked + " " + adverts[0]);
        shown(page, AddCardSmsFragment.class, R.id.btn_send_sms).performClick();
        await(() -> State.smsCode != null);
        ((TextView) page.findViewById(R.id.et_input_sms)).setText(State.smsCode);
        page.findViewById(R.id.btn_done).performClick();
        // Binding gives card qp002, which is charged 12.50 once the password is typed.
        pay("工商银行(1111)", "qp002");
    }

    @Test
    public void refusedNumberShowsMessageAndDoneAborts() throws Exception {
        CardPayActivity page = cardPage("1234567890123456");
        // The refused number leaves the next button enabled, and the dialog's right button aborts
        // the whole pay flow.
        assertEquals("卡号有误或暂不支持该银行", text(shown(page, TitleMessageFragment.class, R.id.epaysdk_base_msg)));
        assertTrue(page.findViewById(R.id.btn_addcardnum_next_c).isEnabled());
        shown(page, TitleMessageFragment.class, R.id.epaysdk_base_right).performClick();
        assertEquals(ErrorConstant.CUSTOM_CODE.USER_ABORT, results.get(0).code);
        // Runs the scroll view's layout listener after the flow has ended; the test only needs it
        // not to throw.
        page.findViewById(R.id.scrollView).getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void keyboardOpeningTracksOnlyTheBankPrefixOfTheNumber() throws Exception {
        CardPayActivity page = cardPage("1234567890123456");
        // Shrinking the display height to 300 and laying out again makes the window look covered
        // by a keyboard. The trailing comma in the log check proves only the first six digits,
        // 123456, are logged.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        page.getWindow().getDecorView().requestLayout();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("cardPrefix=123456,")));
    }
}
