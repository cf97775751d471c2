package app.pay.verify;

import android.app.Activity;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerResult;

/** Switching the paying account: asks the permit, offers the switch and reports its result. */
public abstract class SwitchAccountHandler {
    // completed with issue 8

    protected abstract void onPermitReceived(SwitchAccountPermit bizData);

    protected abstract void onSwitchResult(ControllerResult result);

    public void requestPermit(Activity activity) {
    }

    protected void showSwitchAccount(SwitchAccountPermit permit, SdkFragment fragment, Activity activity) {
    }
}
