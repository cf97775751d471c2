/*
 * Lists the available payment methods so the user can change the one the paying flow uses.
 * showPaySelector first asks the server for a marketing banner, except for the preAuth and
 * installment pay types, then shows the fragment with the banner's title and desc as arguments.
 * onCreate reads them back, and onCreateView builds the title bar, the optional banner, the main
 * method list and a list of other methods. A tap on a usable item either returns to the pay step,
 * asks the server for the new amount through selectPayChooser before storing the choice in
 * PayData.nowPayChooser, or starts face verification, card binding, an account switch or an
 * online-bank payment. Most actions also send an analytics event.
 */
package app.pay.verify;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.FirstBindCardInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaySelectorFragment extends SdkFragment implements AdapterView.OnItemClickListener, IFullScreenDialogFragment, BackHandler {

    /**
     * Adapter of the main list; its positions sit one below the list's own positions because of
     * the header.
     */
    private PayMethodAdapter paymentAdapter;
    /**
     * Set by addTitleHeader; while true, onItemClick subtracts one from the clicked position.
     */
    private boolean headerAdded = false;
    /**
     * True only when the banner title is non-empty; addAdvertisement adds the banner only then.
     */
    private boolean hasMarket = false;
    /**
     * Made on the first online-bank tap and replaced when a different Ebank is tapped; resume and
     * destroy calls are forwarded to it.
     */
    private EbankController ebankController;
    private String title;
    private String desc;

    private ListView paymentList;
    private ListView otherPaymentList;

    private void switchAccount() {
        // Taken now so the permit callback shows the switch screen over the activity present at
        // tap time.
        final Activity hostActivity = getActivity();
        new SwitchAccountHandler() {
            @Override
            protected void onPermitReceived(SwitchAccountPermit bizData) {
                //尝试打开 账号切换
                showSwitchAccount(bizData, PaySelectorFragment.this, hostActivity);
            }

            @Override
            protected void onSwitchResult(ControllerResult result) {
                // A successful switch reloads the paying activity; any other result goes back to
                // the pay step.
                if (result.isSuccess) {
                    PayingActivity.reload(getActivity());
                } else {
                    if (hostActivity instanceof PayingActivity) {
                        ((PayingActivity) hostActivity).showPayStep();
                    }
                }
            }
        }.requestPermit(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from showInActivity; without them the banner stays off and title and desc
        // stay null.
        if (null != getArguments()) {
            hasMarket = getArguments().getBoolean("has_market");
            title = getArguments().getString("title");
            desc = getArguments().getString("desc");
        }
        trackPayMethodEvent("enter", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ebankController != null) {
            ebankController.onHostDestroy(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ebankController != null) {
            ebankController.onHostResume(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        final int finalPos;
        // The header from addTitleHeader takes list position 0, so for example a tap at position 1
        // maps to adapter item 0.
        if (headerAdded) {
            finalPos = pos - 1;
        } else {
            finalPos = pos;
        }
        final IPayChooser payChooser = paymentAdapter.getItem(finalPos);
        // Taps on unusable items are ignored, and no event is tracked for them.
        if (!payChooser.isUsable()) {
            return;
        }
        if (payChooser instanceof BalanceInfo) {
            //余额支付
            Map<String, String> map = new HashMap<>();
            map.put("resourceBitText", payChooser.getTitle());
            trackCashierEvent("switchPayMethod", "switchPayMethod", "click", map);
            // Tapping balance while balance is already chosen skips the server call and only
            // returns to the pay step.
            if (PayData.nowPayChooser instanceof BalanceInfo) {
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).showPayStep();
                }
            } else {
                // The shared PayData.balanceInfo is sent rather than the tapped item.
                selectPayChooser(PayData.balanceInfo);
            }
        } else if (payChooser instanceof Card) {
            Card card = (Card) payChooser;
            if (card.isUsable()) {
                // Cards count as the same when their quick-pay ids are equal; the same card only
                // returns to the pay step.
                if (PayData.nowPayChooser instanceof Card && card.getBankQuickPayId().equals(((Card) PayData.nowPayChooser).getBankQuickPayId())) {
                    if (getActivity() instanceof PayingActivity) {
                        ((PayingActivity) getActivity()).showPayStep();
                    }
                } else {
                    selectPayChooser(card);
                }
            }
            // The card tap is tracked after handling, whichever branch ran.
            Map<String, String> map = new HashMap<>();
            map.put("resourceBitText", payChooser.getTitle());
            trackCashierEvent("switchPayMethod", "switchPayMethod", "click", map);
        } else if (payChooser instanceof HomeData.PromoteLimitDto) {
            //人脸识别升级
            ControllerRouter.route("face", getActivity(), ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (!TextUtils.equals(result.code, "FC0000")) {
                        PayingActivity.reload(getActivity());
                    }
                }
            });
        } else if (payChooser instanceof NewBindCardInfo) {
            // Disabled binding entries do nothing, not even tracking.
            if (((NewBindCardInfo) payChooser).isEnable()) {
                trackCashierEvent("switchPayMethod", "signPay", "click", null);
                //扣款前绑卡、普通绑卡
                if (payChooser instanceof FirstBindCardInfo) {
                    FirstBindCardInfo firstBindCardInfo = (FirstBindCardInfo) payChooser;
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.bankStyleId = firstBindCardInfo.bankStyleId;
                        controller.supportGateSign = firstBindCardInfo.supportGateSign;
                    }
                } else {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.bankStyleId = null;
                        controller.supportGateSign = false;
                    }
                }

                // A new PayChooserImpl stands for binding a card; selectPayChooser sends it as
                // quickpay with no card id and then opens CardPayActivity.
                selectPayChooser(PayChooserImpl.newInstance());
            }
        } else if (payChooser instanceof SwitchAccountInfo) {
            switchAccount();
        }
    }

    private static void showInActivity(FragmentActivity activity, String title, String desc) {
        Bundle bundle = new Bundle();
        // The banner shows only for a non-empty title; for example title "x" with null desc gives
        // a banner without the more arrow.
        bundle.putBoolean("has_market", !TextUtils.isEmpty(title));
        bundle.putString("title", title);
        bundle.putString("desc", desc);

        PaySelectorFragment df = new PaySelectorFragment();
        df.setArguments(bundle);

        LogicUtil.showFragmentInActivity(df, activity);
    }

    private void onBackClicked() {
        // Back is tracked, then returns to the pay step when hosted by PayingActivity.
        trackPayMethodEvent("backButtonClicked", null);
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).showPayStep();
        }
    }

    private void onCloseClicked() {
        PayController ctrl = (PayController) ControllerRouter.getController("pay");
        if (ctrl != null) {
            // Closing aborts the whole payment with USER_ABORT, sent only if the pay controller is
            // registered.
            ctrl.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_selector, null);
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        setupTitleBar(titleBar);

        LinearLayout content = view.findViewById(R.id.ll_payments_content);
        //在默认支付方式上加营销文案
        addAdvertisement(content, inflater);

        setupPaymentList(inflater, view);

        setupOtherPayments(view);

        //compatDarkMode
        Configuration configuration = getResources().getConfiguration();
        // A null configuration counts as day mode.
        int currentNightMode = configuration != null ? configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK : Configuration.UI_MODE_NIGHT_NO;
        // In night mode both lists get the themed cell background color, with
        // R.color.epaysdk_v2_cell_bg as the fallback.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            int color = LightDarkSupport.getColor(getContext(), "epaysdk_cell_bg", R.color.epaysdk_v2_cell_bg);
            LightDarkSupport.handleSuffixTint(paymentList, color);
            LightDarkSupport.handleSuffixTint(otherPaymentList, color);
        }
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    public static void showPaySelector(FragmentActivity activity) {
        // These pay types skip the banner request and show the selector without a banner.
        if ("preAuth".equals(BaseData.payType) ||
                "installment".equals(BaseData.payType)) {
            showInActivity(activity, null, null);
            return;
        }
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "position", "1");
        HttpClient.startRequest("get_market_position.htm",
                json, false, activity, new NetCallback<MarketData>() {
                    @Override
                    public void success(FragmentActivity callbackActivity, MarketData data) {
                        // The outer activity is used, not callbackActivity.
                        showInActivity(activity, data.title, data.desc);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // Any failure still shows the selector, without a banner; returning true
                        // marks the failure as handled here.
                        showInActivity(activity, null, null);
                        return true;
                    }
                });
    }

    private void showMarketingInfo() {
        // The banner tap is always tracked, but the detail dialog opens only when desc is
        // non-empty.
        trackPayMethodEvent("checkMarketingInfo", null);
        if (!TextUtils.isEmpty(desc)) {
            TitleMessageFragment fragment = new TitleMessageFragment.Builder().setTitle("活动详情").setMsg(desc).build();
            LogicUtil.showFragmentKeepAll(fragment, fragment.getClass().getSimpleName(), getActivity());
        }
    }

    private void setupOtherPayments(View view) {
        otherPaymentList = view.findViewById(R.id.lv_payments_other_list);

        final OtherPayMethodAdapter adapter = new OtherPayMethodAdapter(getActivity());
        // With no other methods the second list is hidden and gets no adapter or listener.
        if (adapter.getCount() == 0) {
            otherPaymentList.setVisibility(View.GONE);
        } else {
            otherPaymentList.setAdapter(adapter);
            otherPaymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    IPayChooser payChooser = adapter.getItem(pos);
                    if (!payChooser.isUsable()) {
                        return;
                    }
                    if (payChooser instanceof HomeData.EbankInfo.EbankListItem) {
                        // The list entry opens the online-bank web page only when
                        // PayData.ebankInfo has a non-empty list url.
                        if (PayData.ebankInfo != null && !TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
                            startH5OnlineBank(PayData.ebankInfo.ebankListUrl, null);
                        }
                    } else if (payChooser instanceof HomeData.EbankInfo.Ebank) {
                        HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) payChooser;
                        //do ebank operation
                        if (ebankController == null || ebankController.ebank != ebank) {
                            ebankController = new EbankController(PaySelectorFragment.this, ebank);
                        }
                        ebankController.startPay(getContext());
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("resourceBitText", payChooser.getTitle());
                    // Supplying bankId here stops trackCashierEvent from adding the current card's
                    // bank fields.
                    if (payChooser instanceof HomeData.EbankInfo.Ebank) {
                        map.put("bankId", ((HomeData.EbankInfo.Ebank) payChooser).bankId);
                    }
                    trackCashierEvent("switchPayMethod", "switchPayMethod", "click", map);
                }
            });
            UiUtil.updateHeight(otherPaymentList);
        }
    }

    void selectPayChooser(final IPayChooser payChooser) {
        // Card sends quickpay with its card id, balance sends balance, and anything else, such as
        // new-card binding, sends quickpay without a card id.
        JSONObject json = new JsonBuilder().build();
        if (payChooser instanceof Card) {
            LogicUtil.jsonPut(json, "paymethod", "quickpay");
            LogicUtil.jsonPut(json, "cardId", ((Card) payChooser).getBankQuickPayId());
        } else if (payChooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(json, "paymethod", "balance");
        } else {
            //普通绑卡，绑卡页模拟paychooser
            LogicUtil.jsonPut(json, "paymethod", "quickpay");
        }
        // Only preAuth adds the pay type to the request.
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(json, "payType", BaseData.payType);
        }
        HttpClient.startRequest("get_pay_amount.htm",
                json, false, getActivity(), new NetCallback<GetPayAmount>() {
                    @Override
                    public void success(FragmentActivity activity, GetPayAmount bizData) {
                        // Amount data is set up before either branch moves on.
                        bizData.initAmountData();
                        if (payChooser instanceof PayChooserImpl) {
                            // 普通绑卡
                            Bundle data = new Bundle();
                            data.putBoolean("IS_FROM_PAY_CHOOSER", true);
                            JumpUtil.go2Activity(getActivity(), CardPayActivity.class, data);
                        } else {
                            // The choice changes only after the amount came back, so a failed
                            // request leaves the earlier choice in place.
                            PayData.nowPayChooser = payChooser;
                            // Clears PayConstants' mark flags so they start fresh for the new
                            // choice.
                            PayConstants.resetMarkFlag();
                            if (getActivity() instanceof PayingActivity) {
                                ((PayingActivity) getActivity()).showPayStep();
                            }
                        }
                    }
                });
    }

    private void setupPaymentList(LayoutInflater inflater, View view) {
        paymentList = view.findViewById(R.id.lv_payments_list);
        // The header goes in before setAdapter, which older platform versions require, and it
        // shifts item positions by one.
        addTitleHeader(paymentList, inflater);

        paymentList.setOnItemClickListener(this);
        paymentList.setHeaderDividersEnabled(false);

        paymentAdapter = new PayMethodAdapter(getActivity());
        paymentList.setAdapter(paymentAdapter);

        UiUtil.updateHeight(paymentList);
    }

    private void setupTitleBar(FragmentTitleBar titleBar) {
        // While binding a new card (PayChooserImpl) only close shows; otherwise only back shows,
        // matching onBackPressed.
        titleBar.setCloseShow(PayData.nowPayChooser instanceof PayChooserImpl);
        titleBar.setBackShow(!(PayData.nowPayChooser instanceof PayChooserImpl));
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press, choosing close or back the same way as the title bar.
        if (PayData.nowPayChooser instanceof PayChooserImpl) {
            onCloseClicked();
        } else {
            onBackClicked();
        }
        return true;
    }

    private String getPayMethodType(IPayChooser payChooser) {
        // Card maps to quickPay, balance to balancePay, and anything else, including null, to
        // null.
        if (payChooser instanceof Card) {
            return "quickPay";
        } else if (payChooser instanceof BalanceInfo) {
            return "balancePay";
        } else {
            return null;
        }
    }

    public void trackCashierEvent(String eventId, String action, String state, Map<String, String> map) {
        // The caller's map is changed in place when given; real-name state and order id are always
        // added.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("isRealName", String.valueOf(BaseData.isRealName()));
        map.put("bizNo", BaseData.getBus().orderId);

        //增加卡的bankId上报
        if (PayData.nowPayChooser instanceof Card) {
            if (!map.containsKey("bankId")) {
                map.put("bankId", ((Card) PayData.nowPayChooser).bankId);
                map.put("bankName", ((Card) PayData.nowPayChooser).bankName);
                map.put("cardType", ((Card) PayData.nowPayChooser).cardType);
            }
        }
        EpayDaTrackUtil.trackEvent("cashier", "cashier", eventId, action, state, map);
    }

    public void trackPayMethodEvent(String eventId, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // A caller's isNewUser wins; otherwise it holds the method type, which may be null.
        if (!map.containsKey("isNewUser")) {
            map.put("isNewUser", getPayMethodType(PayData.nowPayChooser));
        }
        // cardStatus is always reported as "4".
        map.put("cardStatus", "4");
        DATrackUtil.trackEvent(eventId, "pay", "payMethod", map);
    }

    private void addAdvertisement(LinearLayout container, LayoutInflater inflater) {
        if (hasMarket) {
            View advertView = inflater.inflate(R.layout.epaysdk_view_advertisement, null);
            TextView tvDesc = advertView.findViewById(R.id.tvDesc);
            View ivMore = advertView.findViewById(R.id.iv_more);
            tvDesc.setText(title);
            // The more arrow shows only when there is a desc to open, though the banner is
            // clickable either way.
            if (TextUtils.isEmpty(this.desc)) {
                ivMore.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.VISIBLE);
            }
            advertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMarketingInfo();
                }
            });
            // Index 0 puts the banner above both lists.
            container.addView(advertView, 0);
        }
    }

    private void addTitleHeader(ListView listView, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.epaysdk_layout_epay_title, null);
        headerAdded = true;
        // Marked not selectable, so the header takes no item clicks, but it still takes position
        // 0.
        listView.addHeaderView(view, "header", false);
    }

    private void startH5OnlineBank(String url, String params) {
        ControllerRouter.route("h5onlinebank", getContext(), ControllerJsonBuilder.getH5OnLineBankJson(url, params), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only successful results go on to the pay controller, as an event with the
                // result's code and message; other results leave the selector open.
                if (result.isSuccess) {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(result.code, result.msg));
                    }
                }
            }
        });
    }
}
