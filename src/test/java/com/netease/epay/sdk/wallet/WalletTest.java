/*
 * Robolectric tests of the wallet entry pages. open routes the wallet controller with a
 * walletType, waits for the page it starts and builds it: AccountDetailActivity for an empty or
 * null type, CBGAccountDetailActivity for CBG_WALLET. Tests then read the page's text views,
 * follow its rows through click, and reload it with pull or a local broadcast. The local
 * PaymentServer supplies the account data, and tests change the static fields of server.State and
 * WalletApi before opening or reloading to steer what the pages show. Each result the route
 * reports is added to results.
 */
package com.netease.epay.sdk.wallet;

import static com.netease.epay.sdk.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.wallet.ui.AccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.CBGAccountDetailActivity;
import com.netease.epay.sdk.wallet.ui.RedPaperActivity;
import com.netease.epay.sdk.wallet.ui.WalletBankCardListActivity;
import com.netease.epay.sdk.wallet.ui.WalletPayManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import server.PaymentServer;
import server.State;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * JUnit builds a new WalletTest for every test method, so each test gets its own server, and
     * stop shuts it.
     */
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The started page is polled for rather than read once, because it may start after route
     * returns. next is a one-element array so that the lambda can store the intent it found. setup
     * runs the page through create, start and resume, and the controller is returned so tests can
     * later pause, stop and destroy it.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> page, String walletType) throws Exception {
        ControllerRouter.route("wallet", host, new JSONObject().put("walletType", walletType), results::add);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(page, next[0]).setup();
    }

    /** Clicks view and opens the page it starts. */
    private static Activity click(View view, Class<? extends Activity> page) {
        // The view's context must be the Activity that starts the page, since the intent is read
        // from that activity's shadow. The start must also happen during the click itself, because
        // nothing is awaited here.
        view.performClick();
        Intent next = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private mListener field, so reflection fetches
     * it and calls onRefresh directly. This runs the page's reload without a swipe gesture.
     */
    private static void pull(Activity a) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swiperefreshLayout))).onRefresh();
    }

    private static void broadcast(String action) {
        // sendBroadcastSync runs the matching receivers before it returns, so a page's receiver
        // has already acted when broadcast returns.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent(action));
    }

    @Test
    public void routeOpensEitherPageAndClosingItDealsSuccess() throws Exception {
        // Each page is taken through destroy so that its closing is reported; two pages closed are
        // expected to give two successful results.
        open(AccountDetailActivity.class, "").pause().stop().destroy();
        open(CBGAccountDetailActivity.class, "CBG_WALLET").pause().stop().destroy();
        // These are the default amounts the server supplies, which the page tests below also read:
        // a balance of 128.50, of which 100.00 can be withdrawn.
        assertEquals("128.50", walletdata.WalletDataHolder.accountDetail.balanceInfo.amount);
        assertEquals("100.00", walletdata.WalletDataHolder.cbgAccountDetail.balanceInfo.withdrawAmount);
        assertEquals(2, results.size());
        assertTrue(results.get(0).isSuccess && results.get(1).isSuccess);
    }

    @Test
    public void accountPageShowsTheAccountOpensItsRowsAndReloadsOnPull() throws Exception {
        AccountDetailActivity a = open(AccountDetailActivity.class, null).get();
        // The three fields are joined with spaces so one assertion covers the balance, the card
        // count (1张) and the red paper count (2个). ivBalanceHint stays gone while the balance is
        // usable.
        assertEquals("128.50 1张 2个", text(a, R.id.tvBalanceAmount) + " " + text(a, R.id.tvCardsCount) + " " + text(a, R.id.tvRedPapersCount));
        assertEquals(View.GONE, a.findViewById(R.id.ivBalanceHint).getVisibility());
        // Withdraw and deposit are checked through the CoreData.biz value each click sets, not
        // through a started page.
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(BizType.BIZ_WITHDRAW, CoreData.biz);
        a.findViewById(R.id.btn_deposit).performClick();
        assertEquals(BizType.BIZ_DEPOSIT, CoreData.biz);
        Activity red = click(a.findViewById(R.id.rl_redpaper), RedPaperActivity.class);
        assertEquals(WalletApi.couponUrl, shadowOf((WebView) red.findViewById(R.id.epaysdk_base_web)).getLastLoadedUrl());
        click(a.findViewById(R.id.rl_item_bankcard), WalletBankCardListActivity.class);
        click(a.findViewById(R.id.rl_paymanage), WalletPayManagerActivity.class);
        // The server state changes before pull, so the reload returns a balance of 99.00 with
        // charging disallowed, which is expected to hide btn_deposit.
        State.balance = new BigDecimal("99.00");
        WalletApi.allowCharge = false;
        pull(a);
        await(() -> "99.00".equals(text(a, R.id.tvBalanceAmount)));
        assertEquals(View.GONE, a.findViewById(R.id.btn_deposit).getVisibility());
    }

    @Test
    public void unusableBalanceShowsTheHintAndItsMessage() throws Exception {
        // A useable value of FROZEN makes the page show the unavailable-balance text in place of
        // an amount. The hint icon then opens an OnlyMessageFragment whose msg argument is
        // WalletApi.msg.
        WalletApi.useable = "FROZEN";
        AccountDetailActivity a = open(AccountDetailActivity.class, null).get();
        assertEquals("余额不可用", text(a, R.id.tvBalanceAmount));
        a.findViewById(R.id.ivBalanceHint).performClick();
        // Idling lets the fragment transaction started by the click run before the first fragment
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        OnlyMessageFragment shown = (OnlyMessageFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertEquals(WalletApi.msg, shown.getArguments().getString("msg"));
    }

    @Test
    public void countsStartingWithZeroShowNothing() throws Exception {
        // With no cards and zero red papers, both count fields are expected to be empty rather
        // than showing a zero count.
        State.cards.clear();
        WalletApi.redPaperCount = 0;
        AccountDetailActivity a = open(AccountDetailActivity.class, null).get();
        assertEquals("", text(a, R.id.tvCardsCount) + text(a, R.id.tvRedPapersCount));
    }

    @Test
    public void accountReloadsOnlyWhenFlagged() throws Exception {
        // Resuming alone must not reload, so the spinner stays off and the new balance of 7.00 is
        // not yet shown. The epaysdk.wallet.refresh broadcast turns the spinner on at once, and
        // 7.00 appears after the reload.
        ActivityController<AccountDetailActivity> page = open(AccountDetailActivity.class, null);
        AccountDetailActivity a = page.get();
        SwipeRefreshLayout refresh = a.findViewById(R.id.swiperefreshLayout);
        State.balance = new BigDecimal("7.00");
        page.pause().resume();
        assertFalse(refresh.isRefreshing());
        broadcast("epaysdk.wallet.refresh");
        assertTrue(refresh.isRefreshing());
        await(() -> "7.00".equals(text(a, R.id.tvBalanceAmount)));
    }

    @Test
    public void reloadWithoutBalanceInfoShowsTheBalanceUnavailable() throws Exception {
        AccountDetailActivity a = open(AccountDetailActivity.class, null).get();
        // From here main.htm answers with counts but no balanceInfo, and the reload is expected to
        // show the unavailable-balance text.
        server.handle("main.htm", r -> new JSONObject().put("cardCount", "1").put("hongbaoCount", "2"));
        pull(a);
        await(() -> "余额不可用".equals(text(a, R.id.tvBalanceAmount)));
    }

    @Test
    public void cbgPageShowsTheWalletOpensItsRowsAndReloads() throws Exception {
        CBGAccountDetailActivity a = open(CBGAccountDetailActivity.class, "CBG_WALLET").get();
        // Name, total, withdrawable amount and tvInspectAmount are joined with spaces. Here
        // tvInspectAmount shows ¥28.50, which equals 128.50 minus 100.00, and tvVerifyTag is
        // visible.
        assertEquals("*晓的钱包 128.50 ¥100.00 ¥28.50", text(a, R.id.tvName) + " " + text(a, R.id.tvMoney)
                + " " + text(a, R.id.tvCanWithdrawAmount) + " " + text(a, R.id.tvInspectAmount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvVerifyTag).getVisibility());
        a.findViewById(R.id.btnWithdraw).performClick();
        assertEquals(BizType.BIZ_WITHDRAW, CoreData.biz);
        a.findViewById(R.id.ivExplain).performClick();
        // The explain icon shows a PopupWindow whose content view is a TextView holding
        // WalletApi.walletNote, read here from the application shadow's latest popup.
        TextView note = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(WalletApi.walletNote, note.getText().toString());
        // The bill, help and service rows each open WebViewActivity with the matching WalletApi
        // url in WebView_url.
        assertEquals(WalletApi.billUrl, click(a.findViewById(R.id.tvBillList), WebViewActivity.class).getIntent().getStringExtra("WebView_url"));
        assertEquals(WalletApi.helpUrl, click(a.findViewById(R.id.tvHelpCenter), WebViewActivity.class).getIntent().getStringExtra("WebView_url"));
        assertEquals(WalletApi.serviceUrl, click(a.findViewById(R.id.tvOnlineService), WebViewActivity.class).getIntent().getStringExtra("WebView_url"));
        click(a.findViewById(R.id.tvSetting), WalletPayManagerActivity.class);
        click(a.findViewById(R.id.tvBankCardList), WalletBankCardListActivity.class);
        // The card-added broadcast makes the page reload, and State's 1234.5 is shown as 1,234.50,
        // with grouping and two decimals.
        State.balance = new BigDecimal("1234.5");
        broadcast("com.netease.epay.sdk.add.card.suc");
        await(() -> "1,234.50".equals(text(a, R.id.tvMoney)));
    }

    @Test
    public void maskIsKeptAcrossOpenings() throws Exception {
        ActivityController<CBGAccountDetailActivity> page = open(CBGAccountDetailActivity.class, "CBG_WALLET");
        // The eye toggle masks the amounts, and the mask must outlive the destroyed page. The next
        // opening shows four stars in each amount field and hides tvMoneyType until the eye is
        // clicked again.
        page.get().findViewById(R.id.ivEye).performClick();
        page.pause().stop().destroy();
        CBGAccountDetailActivity a = open(CBGAccountDetailActivity.class, "CBG_WALLET").get();
        assertEquals("**** **** ****", text(a, R.id.tvMoney) + " " + text(a, R.id.tvCanWithdrawAmount) + " " + text(a, R.id.tvInspectAmount));
        assertEquals(View.GONE, a.findViewById(R.id.tvMoneyType).getVisibility());
        a.findViewById(R.id.ivEye).performClick();
        assertEquals("128.50", text(a, R.id.tvMoney));
    }

    @Test
    public void withdrawIsDisabledAtZeroAndHelpHiddenWithoutItsUrl() throws Exception {
        // A withdrawable amount of 0.00 still shows as ¥0.00 but disables btnWithdraw, and a null
        // helpUrl hides tvHelpCenter.
        State.withdrawAmount = new BigDecimal("0.00");
        WalletApi.helpUrl = null;
        CBGAccountDetailActivity a = open(CBGAccountDetailActivity.class, "CBG_WALLET").get();
        assertEquals("¥0.00", text(a, R.id.tvCanWithdrawAmount));
        assertFalse(a.findViewById(R.id.btnWithdraw).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.tvHelpCenter).getVisibility());
    }
}
