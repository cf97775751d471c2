// Stand-in for the bank card page of the card management module, which this program does not
// hold: it shows its title only.
package com.netease.epay.sdk.wallet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.FragmentTitleBar;

public class WalletBankCardListActivity extends SdkActivity {

    /** option belongs to the card management module and is not used here. */
    public static void launch(Context context, boolean option) {
        context.startActivity(new Intent(context, WalletBankCardListActivity.class));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        FragmentTitleBar titleBar = new FragmentTitleBar(this, null);
        titleBar.setTitle("银行卡");
        titleBar.setCloseListener(v -> finish());
        setContentView(titleBar);
    }
}
