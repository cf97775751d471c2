/*
 * Opens both wallet pages through the "wallet" route: the plain one with an empty JSON and the CBG
 * one selected by walletType. It prints what each page shows, then takes each page through pause,
 * stop and destroy, which ends the flow and makes the route callback print the result. open polls
 * for the started intent and returns the controller, so the caller owns the page's lifecycle.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Wallet part of the README's example: both wallet pages, what they show, and how closing ends the flow. */
class WalletExample {
    static void run(FragmentActivity host) throws Exception {
        ActivityController<?> page = open(host, new JSONObject(), AccountDetailActivity.class);
        Activity a = page.get();
        // Each value is read as a string through text. The deposit button is only checked for
        // being shown.
        System.out.println("== wallet page: balance " + text(a, R.id.tvBalanceAmount) + ", bank cards " + text(a, R.id.tvCardsCount)
                + ", red packets " + text(a, R.id.tvRedPapersCount) + ", deposit button " + a.findViewById(R.id.btn_deposit).isShown());
        // The first page is destroyed before routing again, so its close result prints before the
        // CBG flow starts.
        page.pause().stop().destroy();
        page = open(host, new JSONObject().put("walletType", "CBG_WALLET"), CBGAccountDetailActivity.class);
        a = page.get();
        System.out.println("== CBG wallet page: " + text(a, R.id.tvName) + " " + text(a, R.id.tvVerifyTag) + ", balance ¥" + text(a, R.id.tvMoney)
                + ", withdrawable " + text(a, R.id.tvCanWithdrawAmount) + ", under inspection " + text(a, R.id.tvInspectAmount)
                + ", withdraw enabled " + a.findViewById(R.id.btnWithdraw).isEnabled());
        page.pause().stop().destroy();
    }

    /** Routes "wallet" and opens the page it starts; the flow's result is printed when the page closes. */
    private static ActivityController<?> open(FragmentActivity host, JSONObject json, Class<? extends Activity> page) throws Exception {
        ControllerRouter.route("wallet", host, json, result -> System.out.println("== wallet closed: " + result.code));
        Intent next;
        // Checks before every wait and gives up after 500 rounds of 10 ms sleep plus a main looper
        // idle.
        for (int i = 0; (next = shadowOf(host).getNextStartedActivity()) == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The controller, not the activity, is returned so that the caller can pause, stop and
        // destroy the page.
        return Robolectric.buildActivity(page, next).setup();
    }

    /**
     * Throws ClassCastException when the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
