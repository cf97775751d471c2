/*
 * Opens the password and SMS verify routes, prints each dialog's texts, then closes the dialog.
 * Before routing it sets the static core flags to the pay business with a short password, and both
 * routes run with those values. The activity class is taken from the started intent, so the
 * example does not fix which screen each route opens.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The Verify part of the README's example: the password and the SMS code dialogs. */
class VerifyExample {
    static void run(FragmentActivity host) throws Exception {
        CoreData.biz = BizType.BIZ_PAY;
        BaseData.hasShortPwd = true;
        // type 3 and the tips text are passed through to the route unchanged.
        open(host, "verifyPwd", new JSONObject().put("type", 3).put("tips", "请输入支付密码，验证身份"), "ShortPwdFragment");
        open(host, "verifySms", new JSONObject().put("quickPayId", "qp001"), "SmsVerifyFragment");
    }

    /** Opens the route's screen, prints its dialog, then closes it. */
    private static void open(FragmentActivity host, String route, JSONObject json, String dialog) throws Exception {
        ControllerRouter.route(route, host, json, r -> System.out.println("== " + route + " closed: " + r.code));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Loads the class named in the intent's component. asSubclass throws ClassCastException if
        // that class is not a FragmentActivity.
        Class<? extends FragmentActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        FragmentActivity page = Robolectric.buildActivity(cls, intent).setup().get();
        // A single idle must attach the dialog, because requireView throws IllegalStateException
        // when the fragment has no view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = page.getSupportFragmentManager().findFragmentByTag(dialog).requireView();
        System.out.println("== " + route + " (" + cls.getSimpleName() + ", " + dialog + "): " + Example.texts(view));
        ((ViewGroup) view.findViewById(R.id.ftb)).getChildAt(2).performClick();
    }
}
