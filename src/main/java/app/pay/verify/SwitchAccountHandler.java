/*
 * Lets a subclass switch the paying account in two stages. requestPermit asks
 * get_switch_account_permit.htm and hands the parsed permit to onPermitReceived. The subclass then
 * calls showSwitchAccount, which shows a two-button message naming permit.loginId. Tapping "切换"
 * posts that loginId to switch_account.htm and reports "000000", or the server's code and message,
 * through onSwitchResult. Both requests cast the activity argument to FragmentActivity.
 */
package app.pay.verify;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/** Switching the paying account: asks the permit, offers the switch and reports its result. */
public abstract class SwitchAccountHandler {

    protected abstract void onPermitReceived(SwitchAccountPermit bizData);

    protected abstract void onSwitchResult(ControllerResult result);

    public void requestPermit(Activity activity) {
        // Only success is handled here. A refused permit gets NetCallback's default toast, and
        // onPermitReceived is not called.
        HttpClient.startRequest("get_switch_account_permit.htm", new JsonBuilder().build(), true, (FragmentActivity) activity, new NetCallback<SwitchAccountPermit>() {
            @Override
            public void success(FragmentActivity activity, SwitchAccountPermit permit) {
                onPermitReceived(permit);
            }
        });
    }

    /** Asks the user to confirm the switch to the permitted account; a confirmed switch reports its result. */
    protected void showSwitchAccount(final SwitchAccountPermit permit, SdkFragment fragment, final Activity activity) {
        // The dialog is shown under the tag "switchAccount" on the fragment's activity, while the
        // requests use the activity argument.
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public void rightClick() {
                JSONObject body = new JsonBuilder().build();
                LogicUtil.jsonPut(body, "loginId", permit.loginId);
                HttpClient.startRequest("switch_account.htm", body, true, (FragmentActivity) activity, new NetCallback<JSONObject>() {
                    @Override
                    public void success(FragmentActivity activity, JSONObject data) {
                        // Success carries only the code, with no message.
                        onSwitchResult(new ControllerResult("000000", null, null));
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                        // The toast comes first; then the subclass gets the server's code and
                        // message.
                        super.onUnhandledFail(activity, response);
                        onSwitchResult(new ControllerResult(response.code, response.message, null));
                    }
                });
            }

            @Override
            public String getMsg() {
                // Example: loginId "a1" gives "切换到账号a1付款？".
                return "切换到账号" + permit.loginId + "付款？";
            }

            @Override
            public String getRight() {
                return "切换";
            }
        }), "switchAccount", fragment.getActivity());
    }
}
