/*
 * Shows the CBG wallet screen: an optional verified name, the wallet, withdrawable and inspect
 * amounts, and entries to withdraw, bank cards, bills, online service, help and pay settings. It
 * paints WalletDataHolder.cbgAccountDetail first. It reloads through
 * "get_merchant_wallet_balance.htm" with walletType CBG_WALLET only after a pull-to-refresh or a
 * local refresh or card-added broadcast has set needRefresh. Each successful load replaces both
 * the shared cache and the detail field, and updateView repaints from it, closing the screen when
 * there is no detail. An eye toggle masks all three amounts and keeps that choice in shared
 * preferences across visits.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import walletdata.WalletDataHolder;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.WalletNoteDialog;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class CBGAccountDetailActivity extends SdkActivity implements View.OnClickListener {

    /**
     * Starts false, so the first onResume shows the cached detail without a request; loadBalance
     * clears it again after starting each request.
     */
    private boolean needRefresh = false;

    /**
     * Source for everything updateView paints; when it is null, updateView finishes the activity.
     */
    private CBGAccountDetail detail;
    /**
     * Copied from detail in updateView and read by the amount display, the withdraw routing and
     * the note dialog.
     */
    private CBGAccountDetail.CBGBalanceInfo balanceInfo;

    private TextView nameText;
    private TextView verifyTagText;
    private TextView moneyText;
    private TextView canWithdrawText;//可提现金额
    private TextView inspectAmountText;
    private TextView moneyTypeText;//人民币符号

    private ImageView eyeIcon;
    private View explainIcon;
    private TextView withdrawButton;

    private TextView bankCardListText;
    private TextView billListText;
    private TextView onlineServiceText;
    private TextView helpCenterText;
    private TextView settingText;//收银台设置
    private SwipeRefreshLayout refreshLayout;
    private boolean amountHidden;//金额是否显示为*

    /**
     * Replaces the wallet, withdrawable and inspect amounts while amountHidden is true.
     */
    private final String maskText = "****";
    /**
     * Preference key under which the eye toggle state is saved and read back in the next onCreate.
     */
    private final String hideAmountKey = "KEY_IS_HIDE_AMOUNT";

    private WalletNoteDialog noteDialog;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are read before super.onCreate, so they are in place before the first updateView
        // paints.
        detail = WalletDataHolder.cbgAccountDetail;
        amountHidden = SharedPreferencesUtil.readBoolean(this, hideAmountKey, false);
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("epaysdk.wallet.refresh");
        // Both actions share one receiver, which does not check the action, so either one marks
        // the balance for reload.
        intentFilter.addAction("com.netease.epay.sdk.add.card.suc");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        bm.registerReceiver(refreshReceiver, intentFilter);//刷新和绑卡成功时重新加载余额
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Records an "enter" event each time the screen is built.
        DATrackUtil.trackEvent("enter","my_cbg_wallet","wallet_page",null);
        CoreData.isOnWalletMode = true;

        setContentView(R.layout.epaysdk_actv_cbg_account_detail);

        bindViews();
        // Paints the cached detail right after the views are bound; if the cache is empty the
        // screen finishes here.
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        bm.unregisterReceiver(refreshReceiver);
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        if (walletController != null) {
            // Tells the wallet controller, when one is registered, that this screen has closed, by
            // passing event code "000000" with this activity.
            walletController.deal(new BaseEvent("000000", null, this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only if a pull or a broadcast set needRefresh while the screen was away.
        loadBalance();
    }

    private void bindViews() {
        nameText = findViewById(R.id.tvName);
        verifyTagText = findViewById(R.id.tvVerifyTag);
        moneyText = findViewById(R.id.tvMoney);
        canWithdrawText = findViewById(R.id.tvCanWithdrawAmount);
        inspectAmountText = findViewById(R.id.tvInspectAmount);
        moneyTypeText = findViewById(R.id.tvMoneyType);

        eyeIcon = findViewById(R.id.ivEye);
        explainIcon = findViewById(R.id.ivExplain);
        withdrawButton = findViewById(R.id.btnWithdraw);

        bankCardListText = findViewById(R.id.tvBankCardList);
        billListText = findViewById(R.id.tvBillList);
        onlineServiceText = findViewById(R.id.tvOnlineService);
        helpCenterText = findViewById(R.id.tvHelpCenter);
        settingText = findViewById(R.id.tvSetting);

        // Every clickable view gets this activity as its listener; onClick tells them apart by
        // identity.
        eyeIcon.setOnClickListener(this);
        bankCardListText.setOnClickListener(this);
        billListText.setOnClickListener(this);
        onlineServiceText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        explainIcon.setOnClickListener(this);
        helpCenterText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.swiperefreshLayout);
        // A pull forces a reload by setting the flag before it calls loadBalance.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needRefresh = true;
                loadBalance();
            }
        });
    }

    /**
     * Returns at once unless needRefresh is set. Otherwise it starts the spinner if the pull
     * gesture has not already started it, then requests the balance.
     */
    private void loadBalance() {
        if (!needRefresh) {
            return;
        }

        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "walletType", "CBG_WALLET");
        HttpClient.startRequest("get_merchant_wallet_balance.htm", json, false, this, new NetCallback<CBGAccountDetail>() {
            @Override
            public void success(FragmentActivity activity, CBGAccountDetail response) {
                // Replaces the shared cache as well as this screen's detail, so the new balance is
                // what the next screen built from WalletDataHolder starts from.
                WalletDataHolder.cbgAccountDetail = response;
                detail = response;
                updateView();
            }

            @Override
            public void onResponseArrived() {
                // Stops the spinner that loadBalance or the pull gesture started.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, false);
        // Cleared as soon as the request is sent, so a failed answer does not retry by itself; a
        // new pull or broadcast is needed.
        needRefresh = false;
    }

    private void updateView() {
        if (detail == null) {
            finish();
            return;
        }
        balanceInfo = detail.balanceInfo;
        // The note dialog is built again from the new note when next opened.
        noteDialog = null;

        // The name and verify tag appear together only for an identified account, with the masked
        // real name filled into the wallet title string.
        if (detail.identified) {
            verifyTagText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(getString(R.string.epaysdk_somebodys_wallet, detail.maskRealName));
        } else {
            verifyTagText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        }
        updateAmountDisplay();
        // The explain icon, and so the note dialog, only appears when the wallet note is
        // non-empty.
        explainIcon.setVisibility(TextUtils.isEmpty(balanceInfo.walletNote) ? View.GONE : View.VISIBLE);

        // compareTo == 1 means strictly above zero: "12.50" enables withdraw, while "0.00" leaves
        // the button disabled.
        boolean canWithdraw = LogicUtil.getBigDecimalFromString(balanceInfo.withdrawAmount).compareTo(BigDecimal.ZERO) == 1;
        withdrawButton.setEnabled(canWithdraw);
        // The bill, online service and help entries stay hidden when their page address is empty,
        // so their click branches only run with a non-empty address.
        billListText.setVisibility(TextUtils.isEmpty(detail.h5AccountDetail) ? View.GONE : View.VISIBLE);
        onlineServiceText.setVisibility(TextUtils.isEmpty(BaseData.onlineCustomerServiceUrl) ? View.GONE : View.VISIBLE);
        helpCenterText.setVisibility(TextUtils.isEmpty(BaseData.helpMainUrl) ? View.GONE : View.VISIBLE);
    }

    private void updateAmountDisplay() {
        eyeIcon.setImageResource(amountHidden ? R.drawable.epaysdk_icon_num_off : R.drawable.epaysdk_icon_num_on);
        if (amountHidden) {
            moneyTypeText.setVisibility(View.GONE);
            moneyText.setText(maskText);
            canWithdrawText.setText(maskText);
            inspectAmountText.setText(maskText);
        } else {
            // "#,##0.00" groups thousands and keeps two decimals; for example 1234.5 becomes
            // "1,234.50" and 0 becomes "0.00".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
            moneyTypeText.setVisibility(View.VISIBLE);
            moneyText.setText(decimalFormat.format(LogicUtil.getBigDecimalFromString(balanceInfo.walletAmount)));
            // The withdrawable and inspect lines carry their own "¥", while the main amount relies
            // on moneyTypeText, which is hidden while the amounts are masked.
            canWithdrawText.setText("¥" + decimalFormat.format(LogicUtil.getBigDecimalFromString(balanceInfo.withdrawAmount)));
            inspectAmountText.setText("¥" + decimalFormat.format(LogicUtil.getBigDecimalFromString(balanceInfo.inspectAmount)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == eyeIcon) {
            // Flips the state, repaints at once, then saves it so the next visit starts the same
            // way.
            amountHidden = !amountHidden;
            updateAmountDisplay();
            SharedPreferencesUtil.saveBoolean(this, hideAmountKey, amountHidden);
        } else if (v == bankCardListText) {
            trackClick("click_bankCard");
            startActivity(new Intent(this, WalletBankCardListActivity.class));
        } else if (v == withdrawButton) {
            trackClick("click_getMoney");
            CoreData.biz = BizType.BIZ_WITHDRAW;
            // Passes the current balanceInfo along with the request JSON; CoreData.biz, set just
            // above, selects the withdraw flow in the "dw" controller.
            ControllerRouter.route("dw", this, ControllerJsonBuilder.getDepositWithdrawJson(true, balanceInfo), null);
        } else if (v == explainIcon) {
            // Built once per detail shown, so it keeps that detail's note text.
            if (noteDialog == null) {
                noteDialog = new WalletNoteDialog(this, balanceInfo.walletNote);
            }
            noteDialog.showNote(explainIcon);
        } else if (v == settingText) {
            trackClick("click_saveset");
            Bundle bundle = new Bundle();
            // The pay settings screen is opened with showModifyPwdHint set to false.
            bundle.putBoolean("showModifyPwdHint", false);
            JumpUtil.go2Activity(this, WalletPayManagerActivity.class, bundle);
        } else if (v == helpCenterText) {
            trackClick("click_help");
            WebViewActivity.launch(this, BaseData.helpMainUrl);
        } else if (v == onlineServiceText) {
            trackClick("click_service");
            WebViewActivity.launch(this, BaseData.onlineCustomerServiceUrl);
        } else if (v == billListText) {
            trackClick("click_detail");
            WebViewActivity.launch(this, detail.h5AccountDetail);
        }
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Sets the flag for any intent received; when the screen is in the background, the
            // reload waits for onResume.
            needRefresh = true;
            if (!isBackground) {
                loadBalance();
            }
        }
    };

    /**
     * Sends click events under the same category and page as the "enter" event.
     */
    private void trackClick(String what) {
        DATrackUtil.trackEvent(what, "my_cbg_wallet", "wallet_page", null);
    }
}
