/*
 * Drives the add-card flow from start to finish on the main looper. It routes "card", builds the
 * activity the host was asked to start, enters the number, asks for the SMS code, types the code
 * that the server's State recorded, and submits. Each step waits through await, which alternates
 * short sleeps with draining the main looper until a condition holds. The card titles in State are
 * printed before and after, which shows whether the card was added.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.AddCardActivity;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import server.State;

/** The Card part of the README's example: adds a card through the "card" route; the server's cards before and after. */
class CardExample {
    static void run(FragmentActivity host) throws Exception {
        System.out.println("== server cards before: " + cards());
        // The callback prints only when the flow ends. Robolectric only records the intent that
        // route starts, so the page is built by hand on the next line.
        ControllerRouter.route("card", host, new JSONObject(), result ->
                System.out.println("== card flow ended: " + result.code + " " + result.otherParams));
        // getNextStartedActivity pops the intent the route issued. setup runs create, start and
        // resume, so the views exist right after.
        AddCardActivity page = Robolectric.buildActivity(AddCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The bank info line is shown only after the supported banks have been loaded, so this
        // waits for that answer.
        await(() -> page.findViewById(R.id.tv_support_bank_infos).isShown());
        System.out.println("== card number page: " + ((TextView) page.findViewById(R.id.tv_addcard_top_guide)).getText()
                + ", " + ((TextView) page.findViewById(R.id.tv_support_bank_infos)).getText());
        ((InputItemLayout) page.findViewById(R.id.input_card)).setContent("6222020000000009876");
        page.findViewById(R.id.btn_addcardnum_next_c).performClick();
        // findViewById stays null until the SMS step's layout is attached.
        await(() -> page.findViewById(R.id.btn_send_sms) != null);
        page.findViewById(R.id.btn_send_sms).performClick();
        // State.smsCode stays null until the server side has handled the send request.
        await(() -> State.smsCode != null);
        ((EditText) page.findViewById(R.id.et_input_sms)).setText(State.smsCode);
        page.findViewById(R.id.btn_done).performClick();
        // The page finishes once the card flow ends with the bound card.
        await(page::isFinishing);
        System.out.println("== server cards after: " + cards());
    }

    /**
     * Appends each title followed by a space, so an empty list gives "".
     */
    private static String cards() {
        StringBuilder titles = new StringBuilder();
        for (Card card : State.cards) {
            titles.append(card.getTitle()).append(' ');
        }
        return titles.toString();
    }

    /**
     * Checks the condition before each wait, so a condition that already holds returns at once.
     * Otherwise it runs at most 500 rounds of 10 ms plus an idle (about 5 seconds) and returns
     * without saying whether the condition held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 500; i++) {
            // Sleeping first gives work outside the main looper time to post. idle then runs
            // everything queued on the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
