/*
 * Sends the user's password to the server and routes the answer back to the flow. validate()
 * stores the password in pwd, then posts it to validate_pwd.htm through the shared callback. The
 * subclasses reuse both pwd and that callback. On success the callback closes the dialog and sends
 * a "000000" event to the verifyPwd controller. Its other handlers switch dialogs or clear the
 * input.
 */
package app.verifypwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.VerifyPwdController;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import org.json.JSONObject;

public class PwdValidator implements VerifyPwdFragment.Validator {

    public VerifyPwdFragment fragment;
    /**
     * Captured once in the constructor, so the fragment must already be attached to a
     * VerifyPwdActivity. VerifyPwdFragment builds validators inside onCreateView.
     */
    private VerifyPwdActivity activity;

    public PwdValidator(VerifyPwdFragment fragment) {
        this.fragment = fragment;
        activity = (VerifyPwdActivity) fragment.getActivity();

    }

    // Set by every validate (the subclasses' too), read by the success handler.
    String pwd;

    @Override
    public void validate(String pwd) {
        this.pwd = pwd;
        // Only the base JsonBuilder payload plus "password"; unlike the subclasses, no biz type is
        // added.
        JSONObject data = new JsonBuilder().build();
        LogicUtil.jsonPut(data, "password", pwd);
        HttpClient.startRequest("validate_pwd.htm", data, false, fragment.getActivity(), callback);

    }


    /**
     * Protected so the subclasses post their own requests with these same handlers.
     */
    protected NetCallback<Object> callback = new NetCallback<Object>() {

        @Override
        public void success(FragmentActivity activity, Object resData) {
            // The dialog is dismissed before the controller hears of the result, whether or not a
            // controller is registered.
            fragment.dismissAllowingStateLoss();
            VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
            if (controller != null) {
                // "000000" marks success, with the host activity as context.
                BaseEvent event = new BaseEvent("000000", null, PwdValidator.this.activity);
                // The password is attached to the event only when the controller's returnPwd flag is
                // set.
                if (controller.returnPwd) {
                    JSONObject data = new JSONObject();
                    LogicUtil.jsonPut(data, "pwd", pwd);
                    event.obj = data;
                }

                controller.deal(event);

            }
        }

        @Override
        public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
            // A long-password dialog with no short password set goes to showLongPwd(); every other
            // case goes to showShortPwd().
            if (fragment instanceof LongPwdFragment && !BaseData.hasShortPwd) {
                PwdValidator.this.activity.showLongPwd();
            } else {
                PwdValidator.this.activity.showShortPwd();
            }
        }

        @Override
        public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
            // Shows the long-password dialog whatever fragment made the request.
            PwdValidator.this.activity.showLongPwd();

        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            // The default failure handling runs first, then the fragment empties its field for
            // another try.
            super.onUnhandledFail(activity, response);
            fragment.clearInput();
        }
    };

}
