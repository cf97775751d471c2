/*
 * Shared base for the risk challenge dialogs. Flags and the uuid come from the "risk"
 * RiskController, looked up fresh on each use, and read as false or null when none is registered.
 * submitChallenge copies the answer's fields into a body with the uuid and posts it to getScene().
 * Success dismisses the dialog and tells the controller "000000". The dialog's back key and the
 * title bar's close both go through back(), which asks onBackPressed and otherwise dismisses and
 * reports USER_ABORT.
 */
package app.risk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Base of the risk challenge dialogs: submits the answer to getScene() and ends the "risk" flow
 * with "000000" when it passes (a refused one shows the server's message). Back and the title
 * bar's close leave the flow with USER_ABORT unless onBackPressed keeps the user here.
 */
public abstract class BaseRiskFragment extends SdkFragment {

    /** The challenge the risk screen was opened on. */
    protected String getChallengeType() {
        // Read from the host activity's intent; null when the fragment is detached or the extra is
        // absent.
        return getActivity() == null ? null : getActivity().getIntent().getStringExtra("challengeType");
    }

    /** The url the answer goes to. */
    protected String getScene() {
        return "risk_challenge.htm";
    }

    protected boolean isUnifiedChallenge() {
        return flag("unified");
    }

    protected boolean isMandatoryVerify() {
        return flag("mandatory");
    }

    protected boolean canSwitchToFace() {
        return flag("canFace");
    }

    private static RiskController controller() {
        return (RiskController) ControllerRouter.getController("risk");
    }

    private static boolean flag(String name) {
        RiskController controller = controller();
        // With no controller registered, every flag is false.
        return controller != null && controller.flag(name);
    }

    /** Posts the answer, with the challenge's uuid, to getScene(). */
    protected void submitChallenge(JSONObject challenge) {
        JSONObject body = new JsonBuilder().build();
        RiskController controller = controller();
        // The uuid goes in first; the answer's keys follow one by one, each value taken as opt
        // returns it.
        LogicUtil.jsonPut(body, "uuid", controller == null ? null : controller.getUuid());
        Iterator<String> keys = challenge.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            LogicUtil.jsonPut(body, key, challenge.opt(key));
        }
        HttpClient.startRequest(getScene(), body, true, getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object o) {
                // dismissAllowingStateLoss lets the answer close the dialog even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                RiskController controller = controller();
                if (controller != null) {
                    // The controller is looked up again when the answer arrives. If none is
                    // registered then, the dialog still closes but no result is reported.
                    controller.deal(new BaseEvent("000000", activity));
                }
            }
        });
    }

    /** The proof of a check another module made (the account login): submitted as the answer. */
    protected void submitVerifiedChallenge(JSONObject proof) {
        // The proof's fields become the body exactly as an answer's would, and go to the same
        // getScene() url.
        submitChallenge(proof);
    }

    protected void trackEvent(String category, String zone, String action, Map<String, String> extras) {
        // The challenge type takes the page slot of the tracking call, and the state is always
        // null.
        EpayDaTrackUtil.trackEvent(category, getChallengeType(), zone, action, null, extras);
    }

    protected void initTitleBar(FragmentTitleBar titleBar) {
        titleBar.setTitle("安全验证");
        // Close and the back key share back(), so onBackPressed decides for both.
        titleBar.setCloseListener(v -> back());
    }

    /** Labels the page for the risk checks with its challenge. */
    protected void bindRootView(View root) {
        root.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, getChallengeType());
    }

    /** True keeps the user on the challenge. */
    public boolean onBackPressed() {
        // By default back closes the dialog and aborts the flow; a subclass returns true to keep
        // the user here.
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's own back key is routed to back() instead of a plain dismiss.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                back();
            }
        };
    }

    private void back() {
        if (!onBackPressed()) {
            // The dialog is dismissed before the abort is reported, and the abort goes out even if
            // getActivity() is null.
            dismissAllowingStateLoss();
            RiskController controller = controller();
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            }
        }
    }
}
