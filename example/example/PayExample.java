package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.pay.verify.PasswordDialogFragment;
import server.State;

/** The Pay part of the README's example: pays the order by password and prints the balance before and after. */
class PayExample {
    static void run(FragmentActivity host) throws Exception {
        System.out.println("== pay: order " + State.orderId + " of " + State.orderAmount + ", balance before " + State.balance);
        List<ControllerResult> results = new ArrayList<>();
        ControllerRouter.route("pay", host, new JSONObject().put("orderId", State.orderId), results::add);
        PayingActivity cashier = Robolectric.buildActivity(PayingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Fragment step = null;
        for (int i = 0; i < 500 && step == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            step = cashier.getSupportFragmentManager().findFragmentByTag(PasswordDialogFragment.class.getSimpleName());
        }
        System.out.println("cashier step: " + step.getClass().getSimpleName() + " "
                + ((TextView) step.getView().findViewById(R.id.tv_pay_amount)).getText() + " by "
                + ((TextView) step.getView().findViewById(R.id.tv_pay_method)).getText());
        ((TextView) step.getView().findViewById(R.id.et_payshorty_pwd)).setText(State.shortPwd);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("pay result: " + results.get(0).code + " " + results.get(0).msg + ", balance after " + State.balance);
    }
}
