/*
 * Shows a grid dialog for the short password and validates as soon as the grid reports a full
 * entry. The finished value is passed through DigestUtil.encode with the top bus before
 * validate(), which forwards it to the validator the base class chose. Creating the fragment,
 * finishing input and tapping forgot-password each send a tracking event tagged with the current
 * biz type. Forgot-password starts the resetPwd route. The keyboard opens only in portrait, and
 * clearInput() empties the grid after a failed check.
 */
package app.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import java.util.HashMap;

/**
 * Dialog in which the user enters the short payment password in a grid view.
 */
public class ShortPwdFragment extends VerifyPwdFragment implements IFullScreenDialogFragment, View.OnClickListener {
    GridPasswordView pwdView;
    TextView tipsView;


    @Override
    int getLayoutId() {
        return R.layout.epaysdk_frag_wallet_check_shorty;
    }

    /**
     * Partial input is ignored; only a finished grid triggers tracking and validation.
     */
    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener() {

        @Override
        public void onPwdChanged(boolean isFinished, String encodedPwd) {
            if (isFinished) {
                trackEvent("inputFinished");
                // The value the grid reports is encoded once more with the top bus before it
                // reaches the validator.
                validate(DigestUtil.encode(encodedPwd, ControllerRouter.getTopBus()));
            }
        }
    };

    /**
     * Every event goes under the validateShortPassword category and label, tagged with bizType;
     * CoreData.biz must be set or this throws.
     */
    private void trackEvent(String eventId){
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(eventId, "validateShortPassword", "validateShortPassword", extraMap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgetPwd) {
            trackEvent("findPasswordButtonClicked");
            // The cast requires a VerifyPwdActivity host, as in the long-password dialog.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false,1), ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent once per fragment creation, before any view exists.
        trackEvent("enter");
    }

    @Override
    public void clearInput() {
        // Empties the grid after an unhandled failure so a new entry can complete.
        pwdView.clearPassword();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pwdView = view.findViewById(R.id.et_payshorty_pwd);
        tipsView = view.findViewById(R.id.tv);
        pwdView.setOnPasswordChangedListener(pwdListener);
        // In landscape the keyboard is left closed.
        if (!UiUtil.isLandScape(getResources())) {
            pwdView.showKeyBoard();
        }

        // Arguments must be set; empty or missing tips keep the layout's text.
        String tips = getArguments().getString("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
        TextView tvForgetPwd = view.findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(this);
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
