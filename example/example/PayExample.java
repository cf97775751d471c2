/*
 * Drives the cashier three times against the server's State. The first run pays by password from
 * the balance. The next two open the method picker: one picks the card row, one adds a new card on
 * the way. Each run routes "pay" with the order id, builds the PayingActivity the host was asked
 * to start, and polls the main looper until the wanted fragment or result appears. Results arrive
 * in a list that the route callback fills; State.balance and PayApi.charges show what the server
 * recorded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import addcard.sms.AddCardSmsFragment;
import app.pay.verify.PasswordDialogFragment;
import app.pay.verify.PaySelectorFragment;
import server.PayApi;
import server.State;

/**
 * The Pay part of the README's example: pays the order by password and prints the balance before and after;
 * then switches the method from the balance to the card and pays, and binds a new card while paying.
 */
class PayExample {
    static void run(FragmentActivity host) throws Exception {
        System.out.println("== pay: order " + State.orderId + " of " + State.orderAmount + ", balance before " + State.balance);
        // The route callback appends here, so an empty list means the flow has not ended yet.
        List<ControllerResult> results = new ArrayList<>();
        ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId), results::add);
        PayingActivity cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Fragment step = null;
        // Polls at most 500 rounds of 10 ms for the password step, which is found by a tag equal
        // to its class's simple name.
        for (int i = 0; i < 500 && step == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            step = cashier.getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.class.getSimpleName());
        }
        // step.getView() is the password step's layout, which holds the amount, the method line
        // and the password box.
        System.out.println("cashier step: " + step.getClass().getSimpleName() + " "
                + ((TextView) step.getView().findViewById(R.id.tv_pay_amount)).getText() + " by "
                + ((TextView) step.getView().findViewById(R.id.tv_pay_method)).getText());
        ((TextView) step.getView().findViewById(R.id.et_payshorty_pwd)).setText(State.shortPwd);
        // No button is clicked after typing the password. The loop only waits for the route
        // callback to add a result.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first entry is the result of this flow, compared with the balance State now holds.
        System.out.println("pay result: " + results.get(0).code + " " + results.get(0).msg + ", balance after " + State.balance);
        // Row 2 pays with the existing card. Row 3 first binds the given number and then pays.
        switchToCard(host, 2, null);
        switchToCard(host, 3, "6222020000005678");
    }

    /** Opens the picker from the step and taps row (2: the card, 3: a new card, bound with cardNo), then pays by password. */
    private static void switchToCard(FragmentActivity host, int row, String cardNo) throws Exception {
        // Every switch starts a new pay flow with a list of its own, so results from the first
        // payment are not mixed in.
        List<ControllerResult> results = new ArrayList<>();
        ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId), results::add);
        PayingActivity cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Clicking the password step's method line is what opens the picker.
        await(() -> view(cashier, PasswordDialogFragment.class)).findViewById(R.id.tv_pay_method).performClick();
        View picker = await(() -> view(cashier, PaySelectorFragment.class));
        ListView list = picker.findViewById(R.id.lv_payments_list);
        StringBuilder rows = new StringBuilder();
        // Starts at 1, so the list's first item is not printed; every later row's title is.
        for (int i = 1; i < list.getCount(); i++) {
            rows.append(" | ").append(((IPayChooser) list.getItemAtPosition(i)).getTitle());
        }
        System.out.println("pay methods (advert " + ((TextView) picker.findViewById(R.id.tvDesc)).getText() + ")" + rows);
        // Passes row as both the position and the id, with no view.
        list.performItemClick(null, row, row);
        if (cardNo != null) {
            // The new-card page is started by the cashier, not the host, so its intent is awaited
            // on the cashier.
            CardPayActivity page = Robolectric.buildActivity(CardPayActivity.class, await(() -> shadowOf(cashier).getNextStartedActivity())).setup().get();
            // Returning page or null turns the text check into the non-null result that await
            // polls for.
            await(() -> ((TextView) page.findViewById(R.id.tv_support_bank_infos)).getText().length() > 0 ? page : null);
            System.out.println("new card page: " + ((TextView) page.findViewById(R.id.tv_paymethod_order_amount)).getText() + ", "
                    + ((TextView) page.findViewById(R.id.tv_support_bank_infos)).getText() + ", card number " + cardNo);
            ((InputItemLayout) page.findViewById(R.id.input_card)).setContent(cardNo);
            page.findViewById(R.id.btn_addcardnum_next_c).performClick();
            // The send button belongs to the SMS step that replaces the number step after the
            // number is checked.
            await(() -> view(page, AddCardSmsFragment.class)).findViewById(R.id.btn_send_sms).performClick();
            ((TextView) page.findViewById(R.id.et_input_sms)).setText(await(() -> State.smsCode));
            page.findViewById(R.id.btn_done).performClick();
        }
        // After the pick, and after binding when there is one, the password step appears again
        // showing the chosen method.
        View step = await(() -> view(cashier, PasswordDialogFragment.class));
        System.out.println("cashier step by " + ((TextView) step.findViewById(R.id.tv_pay_method)).getText());
        ((TextView) step.findViewById(R.id.et_payshorty_pwd)).setText(State.shortPwd);
        // The list itself serves as the non-null value once a result has arrived.
        await(() -> results.isEmpty() ? null : results);
        System.out.println("pay result: " + results.get(0).code + ", cards charged " + PayApi.charges);
    }

    /**
     * Returns the view of the first fragment of the given class that has a view. Returns null when
     * there is none, which keeps await polling.
     */
    private static View view(FragmentActivity in, Class<?> cls) {
        for (Fragment f : in.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Returns the first non-null value found gives. After 500 rounds of 10 ms sleep and a main
     * looper idle it returns null.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T t = null;
        // The assignment in the condition keeps the last value read, so a hit on the first check
        // needs no sleep.
        for (int i = 0; i < 500 && (t = found.get()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return t;
    }
}
