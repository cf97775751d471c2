/*
 * Starts an online-bank payment and passes its outcome on to the pay flow. startPay routes to the
 * "h5onlinebank" controller with the bank's pay url and a query of bankId and orderId. When that
 * controller answers, its code and message go as a BaseEvent to the "pay" controller. The host
 * activity is kept in a field so the event carries the current page: onHostResume refreshes it and
 * onHostDestroy drops it, in which case the event goes with a null activity.
 */
package app.pay.verify;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * Pays at an online bank: the bank's page opens through "h5onlinebank", whose result ends the
 * payment and closes the host page while it lives.
 */
public class EbankController {
    final HomeData.EbankInfo.Ebank ebank;
    private Activity host;

    public EbankController(SdkFragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.host = fragment.getActivity();
        this.ebank = ebank;
    }

    public void startPay(Context context) {
        // Example: bankId "B1" and order "O9" give "bankId=B1&orderId=O9"; the values are joined
        // as they are, with no URL encoding.
        String params = "bankId=" + ebank.bankId + "&orderId=" + BaseData.getBus().orderId;
        ControllerRouter.route("h5onlinebank", context, ControllerJsonBuilder.getH5OnLineBankJson(PayData.ebankInfo.ebankPayUrl, params),
                new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        if (ControllerRouter.getController("pay") != null) {
                            // A host that is gone, or is not a FragmentActivity, gives a null
                            // activity rather than a failed cast.
                            FragmentActivity activity = host instanceof FragmentActivity ? (FragmentActivity) host : null;
                            ControllerRouter.getController("pay").deal(new BaseEvent(result.code, result.msg, activity));
                        }
                    }
                });
    }

    public void onHostResume(Activity activity) {
        host = activity;
    }

    public void onHostDestroy(Context context) {
        host = null;
    }
}
