/*
 * Shows a full-screen step that verifies the text typed into its input through the "verifyUrs"
 * controller and then completes the risk challenge. The submit button routes that text together
 * with the risk controller's uuid. On success, loginId and loginToken from the result are packed
 * into an "ursToken" challenge and passed to submitVerifiedChallenge; a failed result does nothing
 * here. The forget link opens a web page from SwitchAccountConfig, or a default address. The scene
 * is a fixed string.
 */
package app.risk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

public class RiskUrsPwdFragment extends BaseRiskFragment implements IFullScreenDialogFragment {
    private EditText tokenInput;

    public static RiskUrsPwdFragment newInstance() {
        return new RiskUrsPwdFragment();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching; the wrapper is what gets returned.
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_urs_pwd, container, false);
        bindRootView(view);
        initViews(view);
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    private void initViews(View view) {
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        initTitleBar(ftb);
        tokenInput = view.findViewById(R.id.et_token);
        Button btnSubmit = view.findViewById(R.id.btn_riskverify_token_c);
        btnSubmit.setOnClickListener(v -> {
            // The text is sent exactly as typed: an empty string is not blocked and nothing is
            // trimmed.
            String token = tokenInput.getText().toString();

            verifyUrsToken(token);
        });
        //找回密码
        View btnForget = view.findViewById(R.id.tvForgetPwd);
        btnForget.setOnClickListener((v) -> {
            String url = getRetakePasswordUrl();
            WebViewActivity.launch(getContext(), url);
        });
        // Opens the keyboard for the input when the screen is built.
        forceShowKeyboard(tokenInput);
    }

    private String getRetakePasswordUrl() {
        SwitchAccountConfig config = SwitchAccountConfig.query();
        // The default is used only when the configured mail URL is null.
        return config.getMailUrl() == null ? "https://account.example/getpasswd/RetakePassword.jsp" : config.getMailUrl();
    }

    private void verifyUrsToken(String token) {
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        // Unlike the other controller lookups, this one has no null check, so a registered "risk"
        // controller is a precondition.
        JSONObject data = ControllerJsonBuilder.getUrsVerifyPwdJson(controller.getUuid(), token);
        ControllerRouter.route("verifyUrs", getActivity(), data, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // On failure, nothing is submitted and the field keeps its text.
                if (result.isSuccess) {
                    JSONObject json = new JSONObject();
                    // Payload: {"challengeType":"ursToken","loginId":…,"loginToken":…}, with both
                    // values taken from the verify result.
                    LogicUtil.jsonPut(json, "challengeType", "ursToken");
                    LogicUtil.jsonPut(json, "loginId", result.otherParams.opt("loginId"));
                    LogicUtil.jsonPut(json, "loginToken", result.otherParams.opt("loginToken"));
                    submitVerifiedChallenge(json);
                }
            }
        });
    }

    @Override
    protected String getScene() {
        // Unlike the short password step, the scene does not come from the controller.
        return "security_validate.htm";
    }
}
