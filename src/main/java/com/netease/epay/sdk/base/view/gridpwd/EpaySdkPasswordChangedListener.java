package com.netease.epay.sdk.base.view.gridpwd;

/** Hears a GridPasswordView. */
public abstract class EpaySdkPasswordChangedListener {

    /** Every change of the password; isFinished when all six digits are in. */
    public abstract void onPwdChanged(boolean isFinished, String pwd);

    /** Every key the user types (isDelete for a deleted digit), for the risk checks. */
    public void riskInput(boolean isDelete) {
    }
}
