/*
 * Sends open_fingerprint_pay.htm with a body from a fresh JsonBuilder and, on success, toasts that
 * fingerprint pay is on. A failure takes NetCallback's default path, which toasts the server's
 * message.
 */
package app.pay.verify;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/** Turns fingerprint pay on at the server. */
public class FingerprintEnabler {

    public static void enable(SdkActivity activity) {
        HttpClient.startRequest("open_fingerprint_pay.htm", new JsonBuilder().build(), true, activity, new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject data) {
                ToastUtil.show(activity, "指纹支付已开通");
            }
        });
    }
}
