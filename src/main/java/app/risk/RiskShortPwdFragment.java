/*
 * Shows a full-screen short payment password entry step in a risk challenge and submits the
 * finished code as a challenge answer. When the grid view reports complete input, the listener
 * digests the raw password with the top bus and builds one of two JSON shapes, chosen by
 * isUnifiedChallenge, before calling submitChallenge. The forget-password link either opens a
 * confirmation dialog that offers face verification or routes to the "resetPwd" controller, whose
 * callback clears the input. The controller registered as "risk" supplies the scene and the uuid.
 * passwordView is set in onCreateView, so back presses and the reset callback rely on the view
 * having been created.
 */
package app.risk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

public class RiskShortPwdFragment extends BaseRiskFragment implements IFullScreenDialogFragment, View.OnClickListener {

    private GridPasswordView passwordView;

    /**
     * 密码输入监听器
     */
    EpaySdkPasswordChangedListener passwordListener = new EpaySdkPasswordChangedListener() {

        @Override
        public void onPwdChanged(boolean inputFinish, String rawPwd) {
            // A length of exactly one also occurs after clearPassword followed by a new first
            // digit, or after deleting down to one digit, so this event can be reported more than
            // once per screen.
            if (rawPwd != null && rawPwd.length() == 1) {
                trackEvent(null, "payPasswordInput", "input", null);//用户开始输入密码时上报
            }

            if (inputFinish) {
                // Only the digest returned by DigestUtil.encode goes into the payload, never
                // rawPwd.
                String pwd = DigestUtil.encode(rawPwd, ControllerRouter.getTopBus());
                JSONObject json = new JSONObject();
                // Unified form:
                // {"challengeType":"payShortPassword","shortPwdValidItem":{"validContent":pwd}};
                // otherwise {"challengeInfo":{"payShortPassword":pwd}}.
                if (isUnifiedChallenge()) {
                    LogicUtil.jsonPut(json, "challengeType", "payShortPassword");
                    JSONObject shortPwdValidItem = new JSONObject();
                    LogicUtil.jsonPut(shortPwdValidItem, "validContent", pwd);
                    LogicUtil.jsonPut(json, "shortPwdValidItem", shortPwdValidItem);
                } else {
                    JSONObject challengeInfo = new JSONObject();
                    LogicUtil.jsonPut(challengeInfo, "payShortPassword", pwd);
                    LogicUtil.jsonPut(json, "challengeInfo", challengeInfo);
                }
                submitChallenge(json);
            }
        }
    };

    @Override
    protected String getChallengeType() {
        // The same string is used as the unified challengeType and is passed to verifyByFace in
        // the forget-password dialog.
        return "payShortPassword";
    }

    @Override
    protected String getScene() {
        // Falls back to the base scene when no "risk" controller is registered.
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            return controller.getScene();
        }
        return super.getScene();
    }

    /**
     * 创建实例
     *
     * @return 新的Fragment对象
     */
    public static RiskShortPwdFragment newInstance() {
        return new RiskShortPwdFragment();
    }

    @Override
    public boolean onBackPressed() {
        // The input is cleared on every back press, even when the press is then consumed. In
        // mandatory verification the result is always true, so back cannot bypass this step.
        passwordView.clearPassword();
        return super.onBackPressed() || isMandatoryVerify();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is wrapped in MockDialogFragmentLayout at the end.
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_short_pwd, null);
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        initTitleBar(titleBar);
        passwordView = view.findViewById(R.id.et_payshorty_pwd);
        passwordView.setOnPasswordChangedListener(passwordListener);
        // The keyboard opens automatically only in portrait.
        if (!UiUtil.isLandScape(getResources())) {
            passwordView.showKeyBoard();
        }
        TextView forgetPwd = view.findViewById(R.id.tvForgetPwd);
        forgetPwd.setOnClickListener(this);
        bindRootView(view);
        // In mandatory mode the link may lead to the face-verification dialog rather than a reset,
        // so its label changes.
        if (isMandatoryVerify()) {
            forgetPwd.setText("遇到问题?");
        }
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    /**
     * 忘记密码事件处理
     */
    private void handleForgetPassword() {
        // Both conditions are required; for example, mandatory mode without face switching still
        // goes to the reset flow.
        if (isMandatoryVerify() && canSwitchToFace()) {
            showForgetPasswordDialog();
        } else {
            resetPassword();
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        JSONObject resetJson = ControllerJsonBuilder.getResetPwdJson(false, 1);
        // The callback clears the input whatever the reset result, success or not.
        ControllerRouter.route("resetPwd", getActivity(), resetJson, new ControllerCallback() { /** 清空密码输入框 **/
            @Override
            public void dealResult(ControllerResult result) {
                passwordView.clearPassword();
            }
        });
    }

    /**
     * 展示忘记密码二次确认框
     */
    protected void showForgetPasswordDialog() {
        // Only the right button is given behaviour here: it starts face verification with this
        // challenge type and the controller uuid, and does nothing if no risk controller exists.
        TwoButtonMessageFragment dialog = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public void rightClick() {
                RiskController controller = (RiskController) ControllerRouter.getController("risk");
                if (controller != null) {
                    RiskController.verifyByFace(getActivity(), getChallengeType(), controller.getUuid());
                }
            }

            @Override
            public String getMsg() {
                return "1. 若忘记支付密码，请登录星云钱包APP找回，路径[我的]-[设置]-[安全设置]-找回手机支付密码；\n2. 如果对支付账号身份信息存在疑问请登录星云钱包APP[我的]-[设置]-[安全设置]-自动申诉，或者联系电话客服400-0000000。";
            }

            @Override
            public String getRight() {
                return "切换人脸验证";
            }
        });
        // Shown under the tag "forgetPassword".
        LogicUtil.showFragmentKeepAll(dialog, "forgetPassword", getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the forget link registers this fragment as its click listener.
        if (id == R.id.tvForgetPwd) {
            trackEvent(null, "passwordForget", "click", null);//点击忘记密码按钮
            handleForgetPassword();
        }
    }
}
