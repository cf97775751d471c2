/*
 * Shows the wallet account screen: the balance, the card and red-packet counts, and entries to
 * deposit, withdraw, red packets, bank cards and pay management. It first paints the account
 * detail cached in WalletDataHolder. It then reloads it from "main.htm" only while needRefresh is
 * set, which a pull-to-refresh or a local "epaysdk.wallet.refresh" broadcast does.
 * loadAccountDetail clears the flag once a request starts, and the success callback both replaces
 * the shared cache and repaints through showAccountInfo, which also binds the views onClick
 * compares against. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import walletdata.WalletDataHolder;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.base.model.BalanceInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;

public class AccountDetailActivity extends SdkActivity implements View.OnClickListener {
    /**
     * Gate for loadAccountDetail: a request goes out only while this is true, and each request
     * clears it, so repeated onResume calls do not reload.
     */
    public boolean needRefresh = true;

    private View balanceHintView;
    private View depositButton;
    private View withdrawButton;
    private View bankCardItemView;
    private View redPaperItemView;
    private View payManageItemView;

    private String couponUrl;
    /**
     * Text for the balance hint popup, replaced from balanceInfo.msg whenever the detail is shown.
     */
    private String message = "";

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so these fields must already be set by showAccountInfo
        // before a click can match them.
        if (v == balanceHintView) {
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(message), this);//显示提示文案
        } else if (v == depositButton) {//去充值
            // Deposit and withdraw route to the same "dw" controller with the same JSON; only
            // CoreData.biz, set just before, tells the two flows apart.
            CoreData.biz = BizType.BIZ_DEPOSIT;
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == withdrawButton) {//去提现
            CoreData.biz = BizType.BIZ_WITHDRAW;
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true), null);
        } else if (v == redPaperItemView) {//红包
            Intent intent = new Intent(this, RedPaperActivity.class);
            // Passes the coupon address from the latest shown detail under this key; it is null if
            // that detail had none.
            intent.putExtra("key_redpaper_url", couponUrl);
            startActivity(intent);
        } else if (v == bankCardItemView) {//去银行卡管理
            WalletBankCardListActivity.launch(this, false);
        } else if (v == payManageItemView) {//支付管理
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, new Bundle());
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        // Registered on the application context's local manager and undone in onDestroy; a
        // broadcast that arrives while the screen is in the background only sets needRefresh.
        bm.registerReceiver(refreshReceiver, new IntentFilter("epaysdk.wallet.refresh"));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_account_detail);
        CoreData.isOnWalletMode = true;

        //直接复用缓存的账户详情
        String amount = null, useable = null, message = null;
        // No network call here: the screen first shows WalletDataHolder.accountDetail, which must
        // be non-null; a missing balanceInfo is reported through uploadSentry, and the null amount
        // and useable then give the "unavailable" balance text.
        BalanceInfo balanceInfo = WalletDataHolder.accountDetail.balanceInfo;
        if (balanceInfo != null) {
            amount = balanceInfo.amount;
            useable = balanceInfo.useable;
            message = balanceInfo.msg;
        } else {
            ExceptionUtil.uploadSentry("EP0031_P");
        }
        showAccountInfo(amount, WalletDataHolder.accountDetail.cardCount, WalletDataHolder.accountDetail.hongbaoCount, WalletDataHolder.accountDetail.isAllowCharge, useable);
        this.message = message;
        couponUrl = WalletDataHolder.accountDetail.couponMainUrl;
        refreshLayout = findViewById(R.id.swiperefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needRefresh = true;
                loadAccountDetail();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.epaysdk_button_bg));
        // Clearing the flag right after showing the cache means a later loadAccountDetail, as from
        // onResume, sends nothing until a pull or a refresh broadcast sets it again.
        needRefresh = false;

        // The red-packet row is shown by default; a stored false hides it for this screen.
        boolean needRedPaperInterest = SharedPreferencesUtil.readBoolean(this, "epaysdk_wallet_need_redpaper_inter", true);
        if (!needRedPaperInterest) {
            findViewById(R.id.rl_redpaper).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        bm.unregisterReceiver(refreshReceiver);
        WalletController wallet = (WalletController) ControllerRouter.getController("wallet");
        if (wallet != null) {
            // Tells the wallet controller, when one is registered, that this screen has closed, by
            // passing event code "000000" with this activity.
            wallet.deal(new BaseEvent("000000", null, this));
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, but only sends a request if needRefresh was set while away, for
        // example by a broadcast received in the background.
        loadAccountDetail();
        super.onResume();
    }

    /**
     * Looks up the views and attaches listeners on every call, both for the cached detail and
     * after each successful load. A count starting with "0" shows nothing, so "0" gives an empty
     * label and "3" gives "3张"; cards and papers must be non-null.
     */
    private void showAccountInfo(String amount, String cards, String papers, boolean canDeposit, String useable) {
        balanceHintView = findViewById(R.id.ivBalanceHint);
        depositButton = findViewById(R.id.btn_deposit);
        withdrawButton = findViewById(R.id.btn_withdraw);
        redPaperItemView = findViewById(R.id.rl_redpaper);
        bankCardItemView = findViewById(R.id.rl_item_bankcard);
        payManageItemView = findViewById(R.id.rl_paymanage);

        balanceHintView.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        redPaperItemView.setOnClickListener(this);
        bankCardItemView.setOnClickListener(this);
        payManageItemView.setOnClickListener(this);

        // Only the exact string "USEABLE" shows the amount; null or any other value shows "余额不可用"
        // in a smaller size and reveals the hint icon, whose popup shows message.
        if ("USEABLE".equals(useable)) {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(35);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText(amount);
            balanceHintView.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tvBalanceAmount)).setTextSize(28);
            ((TextView) findViewById(R.id.tvBalanceAmount)).setText("余额不可用");
            balanceHintView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tvCardsCount)).setText(cards.startsWith("0") ? "" : cards+ "张");
        ((TextView) findViewById(R.id.tvRedPapersCount)).setText(papers.startsWith("0") ? "" : papers+ "个");
        // The deposit button appears only when isAllowCharge is true, while withdraw always stays
        // visible.
        depositButton.setVisibility(canDeposit ? View.VISIBLE : View.GONE);
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("epaysdk.wallet.refresh".equals(intent.getAction())) {
                    needRefresh = true;
                    // When the screen is in the background, the load is left to the next onResume,
                    // which sees the flag set here.
                    if (!isBackground) {
                        loadAccountDetail();
                    }
                }
            }
        }
    };

    void loadAccountDetail() {
        // Synchronized so that the flag check, spinner, request and flag reset form one step for
        // the pull listener, the receiver and onResume.
        synchronized (this) {
            if (needRefresh) {
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                // needRefresh is cleared once the request is started, not when its answer arrives,
                // so a failed request leaves it false until the next pull or broadcast.
                HttpClient.startRequest("main.htm", new JsonBuilder().build(), false, AccountDetailActivity.this, balanceCallback, false);
                needRefresh = false;
            }
        }
    }

    NetCallback<AccountDetail> balanceCallback = new NetCallback<AccountDetail>() {
        @Override
        public void success(FragmentActivity activity, AccountDetail bean) {
            // Replacing the shared cache means the next screen built from WalletDataHolder starts
            // from this detail.
            WalletDataHolder.accountDetail = bean;
            // A missing balanceInfo is tolerated as on the first display: nulls show the
            // "unavailable" text.
            BalanceInfo balanceInfo = bean.balanceInfo != null ? bean.balanceInfo : new BalanceInfo();
            showAccountInfo(balanceInfo.amount, bean.cardCount, bean.hongbaoCount, bean.isAllowCharge, balanceInfo.useable);
            message = balanceInfo.msg;
            couponUrl = bean.couponMainUrl;
        }

        @Override
        public void onResponseArrived() {
            // Stops the spinner that loadAccountDetail or the pull gesture started.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };
}
