/*
 * Drives the SMS step of SmsCodeFragment. onVerifyStarted logs that the step was entered, and
 * sendSms asks send_pay_sms.htm for a code for the current pay method. onSmsCodeEntered puts the
 * typed code into the pay body and calls the fragment's payOrder. A successful send records
 * whether the bank sent the code and shows the server's hint; a failed one shows the prompt to get
 * a code.
 */
package app.pay.verify;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONObject;

/** Asks the server for a code to the card's phone, then pays the order with the code typed. */
public class SmsPresenter implements SmsCodeFragment.SmsCodeCallback {
    private final SmsCodeFragment fragment;

    public SmsPresenter(SmsCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVerifyStarted() {
        // Event id and extras are null; PayHostFragment still adds pageType, in a fresh map.
        fragment.trackEvent(null, "smsVerify", "enter", null);
    }

    @Override
    public void sendSms() {
        HttpClient.startRequest("send_pay_sms.htm", PayData.payMethodJson(), true, fragment.getActivity(), new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject data) {
                // Absent fields give false and a blank hint rather than an error.
                fragment.setBankSend(data.optBoolean("bankSend"));
                fragment.showSmsHint(true, data.optString("hint"));
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // The cold time ends, so a new code can be asked for.
                fragment.showSmsHint(false, "请先获取验证码");
            }
        });
    }

    @Override
    public void onSmsCodeEntered(String code) {
        JSONObject body = PayData.payMethodJson();
        LogicUtil.jsonPut(body, "smsCode", code);
        // true: unlike the password path, a refused payment counts as a pay tap when the fragment
        // clears its input.
        fragment.payOrder(body, true);
    }
}
