/*
 * Shows a dialog with a risk notice and two buttons: the left button aborts the risk flow, and the
 * right one confirms by submitting the notice token as a challenge. newInstance stores the token
 * and message in the arguments, onCreate reads them back into fields, and onCreateView shows the
 * message. An instance built without newInstance leaves both fields null.
 */
package app.risk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示信息frag
 */
public class RiskTipsFragment extends BaseRiskFragment implements View.OnClickListener {

    private String riskToken;

    private String noticeMsg;

    /**
     * These keys must match those read in onCreate; keeping them in arguments lets the values
     * survive fragment recreation.
     */
    public static RiskTipsFragment newInstance(String token, String msg) {
        RiskTipsFragment fragment = new RiskTipsFragment();
        Bundle args = new Bundle();
        args.putString("riskToken", token);
        args.putString("riskNoticeMsg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            riskToken = args.getString("riskToken");
            noticeMsg = args.getString("riskNoticeMsg");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_tips, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        tvMsg.setText(noticeMsg);
        Button btnLeft = view.findViewById(R.id.btn_left);
        Button btnRight = view.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width to 300dp converted to pixels and lets the height wrap; this is skipped
        // when the fragment is not shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // Allowing state loss keeps the dismiss from throwing after the activity state has
            // been saved.
            dismissAllowingStateLoss();
            RiskController controller = (RiskController) ControllerRouter.getController("risk");
            if (controller != null) {
                // Reports a user-abort event to the risk controller, if one is registered.
                controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
            }
        } else {
            // Any other clicked view, which here can only be btn_right.
            try {
                JSONObject json = new JSONObject();
                JSONObject challengeInfo = new JSONObject();
                // putOpt skips null values, so a null token submits {"challengeInfo":{}}.
                challengeInfo.putOpt("riskNotice", riskToken);
                json.put("challengeInfo", challengeInfo);
                submitChallenge(json);
            } catch (JSONException e) {
                // On a JSON failure nothing is submitted, and the error is reported under code
                // "EP0303".
                ExceptionUtil.handleException(e, "EP0303");
            }
        }
    }
}
