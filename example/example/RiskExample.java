/*
 * Opens three risk challenges through the "risk" route, each described by its own JSON. For each
 * one it builds the RiskActivity the host was asked to start and prints the texts of the dialog
 * fragment found by tag. It then leaves the dialog by a button. The route callback prints the
 * challenge type and the result code when that flow closes. Each challenge is left before the next
 * route call.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import server.RiskApi;

/** The Risk part of the README's example: the short password, tips and account password challenges. */
class RiskExample {
    static void run(FragmentActivity host) throws Exception {
        open(host, new JSONObject().put("challengeType", "payShortPassword").put("uuid", "R1"), "RiskShortPwdFragment", R.id.ftb);
        // The notice challenge carries the server's RiskApi.noticeToken and the message the dialog
        // shows.
        open(host, new JSONObject().put("challengeType", "riskNotice").put("riskToken", RiskApi.noticeToken)
                .put("riskNoticeMsg", "本次操作存在风险，是否继续？"), "RiskTipsFragment", R.id.btn_left);
        open(host, new JSONObject().put("challengeType", "ursToken").put("uuid", "R1"), "RiskUrsPwdFragment", R.id.ftb);
    }

    /** Opens the challenge, prints its dialog, then leaves it by the close (or left) button. */
    private static void open(FragmentActivity host, JSONObject json, String dialog, int leave) throws Exception {
        String type = json.getString("challengeType");
        // type is read before routing so that the callback can name the challenge after the dialog
        // is gone.
        ControllerRouter.route("risk", host, json, r -> System.out.println("== risk " + type + " closed: " + r.code));
        Intent intent = shadowOf(host).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(RiskActivity.class, intent).setup().get();
        // A single idle must be enough to attach the dialog; there is no polling here, and
        // requireView needs the fragment's view to exist.
        shadowOf(Looper.getMainLooper()).idle();
        View view = page.getSupportFragmentManager().findFragmentByTag(dialog).requireView();
        System.out.println("== risk " + type + " (" + dialog + "): " + Example.texts(view));
        // When leave is a container, its third child is clicked; otherwise the view itself is
        // clicked.
        View button = view.findViewById(leave);
        (button instanceof ViewGroup ? ((ViewGroup) button).getChildAt(2) : button).performClick();
    }
}
