/*
 * When the password dialog reports a full password, builds the pay body from
 * PayData.payMethodJson(). It adds the password encoded by DigestUtil with the bus data, plus the
 * recorded keystroke and delete timestamps, and hands the body to the dialog's payOrder.
 */
package app.pay.verify;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONArray;
import org.json.JSONObject;

/** Pays the order with the password the grid completed, its keystroke times going along for the risk checks. */
public class PasswordPresenter implements PasswordDialogFragment.OnPasswordListener {
    private final PasswordDialogFragment fragment;

    public PasswordPresenter(PasswordDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPasswordEntered(String pwd) {
        JSONObject body = PayData.payMethodJson();
        LogicUtil.jsonPut(body, "shortPwd", DigestUtil.encode(pwd, BaseData.getBus()));
        LogicUtil.jsonPut(body, "pwdInputTimeStamps", new JSONArray(PayData.pwdInputTimeStamps));
        LogicUtil.jsonPut(body, "pwdDelTimeStamps", new JSONArray(PayData.pwdDelTimeStamps));
        // The timestamps are copied into JSONArrays first and then cleared, so the next try
        // records only its own keystrokes.
        PayData.pwdInputTimeStamps.clear();
        PayData.pwdDelTimeStamps.clear();
        // false: a refusal here is not treated as a pay-button tap when clearInput runs.
        fragment.payOrder(body, false);
    }
}
