/*
 * Collects the payment password in a grid-password dialog and passes the finished password to a
 * `PasswordPresenter` created in `onCreateView`. The listener logs the first non-empty input once.
 * It also records a timestamp for every keystroke or deletion into `PayData`. On completion it
 * tags the pay event with the chosen discount type before handing over the password. A "forgot
 * password" link routes to the password-reset flow and reloads the paying screen if the reset
 * succeeds.
 */
package app.pay.verify;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.HashMap;
import java.util.Map;

public class PasswordDialogFragment extends PayBaseFragment implements IPayDialogFragment {
    private OnPasswordListener passwordCallback;
    private GridPasswordView passwordView;

    public interface OnPasswordListener {
        void onPasswordEntered(String pwd);
    }

    public static PasswordDialogFragment newInstance() {
        return new PasswordDialogFragment();
    }

    /**
     * This listener is attached to `passwordView` in `onCreateView`, so it only fires after the
     * view exists.
     */
    EpaySdkPasswordChangedListener passwordListener = new EpaySdkPasswordChangedListener() {
        // Held in the listener instance, so the input event is tracked once per fragment, not once
        // per edit.
        boolean firstInput = true;
        @Override
        public void onPwdChanged(boolean isPasswordComplete, String password) {
            if (firstInput && !TextUtils.isEmpty(password)) {
                firstInput = false;
                trackEvent(null, "verifyNameInput", "input", null);
            }
            if (isPasswordComplete) {
                if (null != passwordCallback) {
                    String pType= null;
                    // The checks are ordered by priority: red paper beats voucher, which beats
                    // promotion. For example, with both a voucher and a promotion selected, the
                    // type is "voucher". With none selected, `pType` stays null and null is still
                    // put into the map.
                    if(PayConstants.getSelectedRedPaperId()!=null){
                        pType= "hongbao";
                    }else if(PayConstants.getSelectedVoucherId()!=null){
                        pType= "voucher";
                    }else if(PayConstants.getSelectedPromotionId()!=null){
                        pType= "promotion";
                    }
                    Map<String, String> paramsMap= new HashMap<>();
                    paramsMap.put("preferentialType", pType);
                    trackWithParams("pay", paramsMap);
                    passwordCallback.onPasswordEntered(password);
                } else {
                    ExceptionUtil.uploadSentry("EP1943_P");
                    ToastUtil.show(getActivity(),"出错了");
                }
            }
        }

        @Override
        public void riskInput(boolean isDelete) {
            super.riskInput(isDelete);
            if (isDelete){
                PayData.pwdDelTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            }else{
                PayData.pwdInputTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvForgetPwd) {
            trackWithParams("findPasswordButtonClicked", null);
            // Only a successful reset reloads `PayingActivity`. A failed or cancelled reset leaves
            // this dialog as it is.
            ControllerCallback controllerCallback = new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        PayingActivity.reload(getActivity());
                    }
                }
            };
            // The arguments `false` and `1` are passed to `ControllerJsonBuilder` unchanged.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), controllerCallback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is told about the rotation only when `UiUtil` says orientation should be locked
        // and the view has been created.
        if (UiUtil.shouldLockScreenOrientation(getActivity()) && passwordView != null) {
            passwordView.screenOrientationChange();
        }
    }

    @Override
    public void clearInput(Boolean isPayOnClick) {
        passwordView.clearPassword();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epaysdk_frag_payshorty, null);

        // `pageType` 1 marks this as the password page for the base class, which is set before
        // `initView` runs.
        super.pageType = 1;
        initView(rootView);
        passwordView = rootView.findViewById(R.id.et_payshorty_pwd);
        passwordView.setOnPasswordChangedListener(passwordListener);
        passwordView.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL,"pay");

        // The keyboard is opened automatically only in portrait.
        if (!UiUtil.isLandScape(getResources())) {
            passwordView.showKeyBoard(); // 密码键盘
        }

        rootView.findViewById(R.id.tvForgetPwd).setOnClickListener(this);

        // The presenter receives this fragment. Until this line runs, a completed password would
        // take the error branch above.
        passwordCallback = new PasswordPresenter(this);

        // The inflated view is wrapped in a `MockDialogFragmentLayout` so it is presented as a
        // dialog-style layout.
        return new MockDialogFragmentLayout(getActivity(), rootView);
    }
}
