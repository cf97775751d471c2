// Stand-in for the pay management page of the pay management module, which this program does
// not hold: it shows its title only.
package com.netease.epay.sdk.wallet.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.FragmentTitleBar;

public class WalletPayManagerActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        FragmentTitleBar titleBar = new FragmentTitleBar(this, null);
        titleBar.setTitle("支付管理");
        titleBar.setCloseListener(v -> finish());
        setContentView(titleBar);
    }
}
