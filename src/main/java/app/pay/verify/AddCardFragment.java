/*
 * Shows the form for entering a bank card number, and optionally the cardholder name, to bind a
 * card, headed either by an add-card title or by the order amount. onCreate picks a controller,
 * and onViewCreated hands control to it. The public methods (initViews, setCardHint,
 * showSupportBanks, showOneClickBanks, setCardTail, setNextEnabled and the others) let outside
 * code fill in and adjust the view, and the next button sends the typed number back to the
 * controller. A global layout listener watches the visible window height to scroll the form when
 * the keyboard opens. Every analytics event goes through trackCardBind, which adds the order id
 * and real-name flag.
 */
package app.pay.verify;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCardFragment extends FullSdkFragment implements View.OnClickListener {
    /**
     * The same tag is used to look up an existing dialog and to show a new one, so a dialog the
     * fragment manager already holds is reused instead of being duplicated.
     */
    private String messageTag = "promptlimit";
    private TextView guideText;
    private InputItemLayout nameInput;
    private InputItemLayout cardInput;
    TextView supportBankTip;
    TextView supportBankInfos;
    Button nextButton;
    /**
     * Assigned once in onCreate; onViewCreated, onClick and onDestroy each null-check it before
     * use.
     */
    private CardBindController controller;

    private TitleMessageFragment messageFragment;
    private LinearLayout numRoot;

    private LinearLayout oneClickContainer;

    private View rootView;
    /**
     * Starts at 0, so the first layout pass only records a height: no real height is below 0, so
     * it is never taken as the keyboard opening.
     */
    private int lastWindowHeight = 0;
    private View fillingView;
    /**
     * Stays 0 until showFillingArea measures a non-zero height and pins it; while it is 0, a
     * shrinking window triggers the delayed scroll.
     */
    private int fillingHeight = 0;

    // 监听软键盘是否有打开，如果打开了，就处理布局问题，避免被挡住
    private void registerLayoutListener() {
        // Each call adds another listener, so this runs only from initViews, after onCreateView
        // has set rootView.
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself once the host activity is gone or finishing, so it stops firing
                // after the screen closes.
                if (getActivity() == null || getActivity().isFinishing()) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                try {
                    View windowView = getActivity().getWindow().getDecorView();
                    Rect visibleRect = new Rect();
                    windowView.getWindowVisibleDisplayFrame(visibleRect);
                    // The visible frame height drops when the soft keyboard covers part of the
                    // window, e.g. from 2000 px to 1200 px.
                    int newWindowHeight = visibleRect.bottom - visibleRect.top;
                    if (newWindowHeight == lastWindowHeight) return;
                    // With last 2000 and new 1200, and no filling height pinned yet, this posts a
                    // 70 dp scroll 160 ms later. Growing heights and unchanged heights never
                    // scroll.
                    if (newWindowHeight < lastWindowHeight && fillingHeight == 0) {
                        // 如果是新键盘打开,延迟后滑动一下
                        final ScrollView scrollView = findV(R.id.scrollView);
                        windowView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollView == null) {
                                    return;
                                }
                                // The runnable fires 160 ms later, when the fragment may already
                                // be detached, so the context is checked again before converting
                                // dp.
                                Context context = getContext();
                                if (context != null) {
                                    scrollView.smoothScrollBy(0, UiUtil.dp2px(getContext(), 70));
                                }
                            }
                        }, 160);
                    }
                    lastWindowHeight = newWindowHeight;
                    // Logs only when the visible height changes and the card field holds text, not
                    // on every keystroke.
                    if (cardInput != null && !TextUtils.isEmpty(cardInput.getContent())) {
                        Map<String, String> extras = new HashMap<>();
                        String content = cardInput.getContent();
                        extras.put("cardNum", "" + content.length());
                        // Only the length and at most the bank prefix (first 6 digits) are sent. A
                        // 19-digit number sends "19" and its first 6 digits.
                        extras.put("cardPrefix", content.length() > 6 ? content.substring(0, 6) : content);
                        trackCardBind("normalBind", "cardNoInput", "input", extras);
                    }

                } catch (Exception e) {
                    // Any failure inside the layout pass is reported with its code and swallowed,
                    // so layout handling cannot crash the screen.
                    ExceptionUtil.handleException(e, "EP0412");
                }
            }
        });

    }

    @Override
    protected void back(View v) {
        trackCardBind("topNavigationBar", "back", "click", null);
        super.back(v);
    }

    /**
     * Builds the dialog only if none is cached or found by tag, then shows it under messageTag.
     */
    public void showMessage(String msg) {
        showMessageDialog(msg);
        messageFragment.show(getActivity().getSupportFragmentManager(), messageTag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The next button is the only view in this class that registers this listener.
        if (id == R.id.btn_addcardnum_next_c) {
            LogicUtil.hideSoftInput(getActivity());
            if (controller != null) {
                // Disabled before submitting so a second tap cannot send the number twice;
                // setNextEnabled is the way to turn it back on.
                nextButton.setEnabled(false);
                controller.submitCardNumber(cardInput.getContent());
            } else {
                // Without a controller nothing can be submitted, so a report code is sent and a
                // generic error toast is shown.
                ExceptionUtil.uploadSentry("EP1922_P");
                ToastUtil.show(getActivity(), "出错了");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackCardBind(null, null, "enter", null);

        // The pay-bind controller is used only when the host is a CardPayActivity in its bind
        // flow; every other host gets the plain bind controller.
        if (getActivity() instanceof CardPayActivity && ((CardPayActivity) getActivity()).isCardPayBindFlow()) {
            controller = new CardPayBindController(this);
        } else {
            controller = new CardBindController(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because the layout listener, showAdvertisement and initViews look views
        // up through it.
        rootView = inflater.inflate(R.layout.epaysdk_frag_addcard1, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    protected int epayLogoBg() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller runs the setup that needs the inflated view.
        if (controller != null) {
            controller.onViewCreated();
        }
    }

    private void requestMarketInfo() {
        // The preAuth pay type skips the request and hides the banner straight away.
        if ("preAuth".equals(BaseData.payType)) {
            showAdvertisement(null, null);
            return;
        }
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "position", "0");
        HttpClient.startRequest("get_market_position.htm", jsonObject, false, getActivity(), new NetCallback<MarketData>() {
            @Override
            public void success(final FragmentActivity activity, MarketData result) {
                // desc goes in as the link, which showAdvertisement shows as the message of the
                // detail dialog.
                showAdvertisement(result.title, result.desc);
            }

            @Override
            public void onUnhandledFail(final FragmentActivity activity, NewBaseResponse response) {
                // Any failure not handled elsewhere hides the banner.
                showAdvertisement(null, null);
            }
        }, false);
    }

    public void initViews() {
        // Registered first, while rootView is set but the fields below are still null; the
        // listener null-checks cardInput.
        registerLayoutListener();
        numRoot = rootView.findViewById(R.id.ll_addcard_num_root);
        oneClickContainer = rootView.findViewById(R.id.ll_one_click_add_card);

        updateTopGuide();
        guideText = findV(R.id.tv_addcardnum_guide);
        guideText.setText(R.string.epaysdk_addcard_num_tip);

        nameInput = findV(R.id.input_name);
        cardInput = findV(R.id.input_card);
        // Both inputs carry the same risk label, "acNum".
        nameInput.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, "acNum");
        cardInput.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, "acNum");
        nextButton = findV(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);
        new EditBindButtonUtil(nextButton).addEditText(cardInput.getEditText());

        // The name row is shown and prefilled only when a user name is known; otherwise it keeps
        // the layout's visibility.
        if (!TextUtils.isEmpty(BaseData.userName)) {
            nameInput.setVisibility(View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(BaseData.userName);
        }

        supportBankTip = findV(R.id.tv_support_bank_tip);
        supportBankInfos = findV(R.id.tv_support_bank_infos);
        requestMarketInfo();
        // Looked up last, so showFillingArea depends on initViews having run.
        fillingView = findV(R.id.view_filling);
    }

    private void updateTopGuide() {
        TextView topView = findV(R.id.tv_addcard_top_guide);
        TextView topTipView = findV(R.id.tv_addcard_top_guide_tip);
        TextView orderTitle = findV(R.id.tv_paymethod_order_title);
        TextView orderAmount = findV(R.id.tv_paymethod_order_amount);
        // The add-card business shows its own title and tip and hides the order title and amount;
        // other businesses show the amount.
        if (isSpecialBiz()) {
            topView.setText("添加银行卡");
            topView.setVisibility(View.VISIBLE);
            topTipView.setVisibility(View.VISIBLE);
            orderTitle.setVisibility(View.GONE);
            orderAmount.setVisibility(View.GONE);
        } else {
            orderTitle.setVisibility(View.VISIBLE);
            setAmountText(orderAmount);
            topView.setVisibility(View.GONE);
            topTipView.setVisibility(View.GONE);
        }
    }

    public void showDiscountTip(String discountTip) {
        TextView discountView = findV(R.id.tv_discount_tip);
        discountView.setVisibility(View.VISIBLE);
        discountView.setText(discountTip);
    }

    /**
     * Posted so the height is read after the next layout pass. The first non-zero height is pinned
     * with weight 0, so later window changes no longer resize the filling view. If the view still
     * measures 0, fillingHeight stays 0 and a later call tries again.
     */
    public void showFillingArea() {
        numRoot.setVisibility(View.VISIBLE);
        fillingView.post(new Runnable() {
            @Override
            public void run() {
                if (fillingHeight == 0) {
                    fillingHeight = fillingView.getHeight();
                    if (fillingHeight == 0) {
                        return;
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fillingView.getLayoutParams();
                    params.height = fillingHeight;
                    params.weight = 0;
                    fillingView.setLayoutParams(params);
                }
            }
        });
    }

    private void showAdvertisement(String title, final String link) {
        RelativeLayout advertisementLayout = rootView.findViewById(R.id.llAdvertisement);
        // An empty title hides the banner. With a title but an empty link, the arrow is hidden and
        // no click listener is set.
        if (TextUtils.isEmpty(title)) {
            advertisementLayout.setVisibility(View.GONE);
        } else {
            advertisementLayout.setVisibility(View.VISIBLE);
            TextView infoView = advertisementLayout.findViewById(R.id.tvDesc);
            infoView.setText(title);
            View arrow = advertisementLayout.findViewById(R.id.iv_more);
            if (TextUtils.isEmpty(link)) {
                arrow.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.VISIBLE);
                // Clicking opens a dialog titled "活动详情" with the link text as its message.
                advertisementLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TitleMessageFragment titleMessageFragment = new TitleMessageFragment.Builder()
                                .setTitle("活动详情")
                                .setMsg(link)
                                .build();
                        LogicUtil.showFragmentInActivity(titleMessageFragment, getActivity());
                    }
                });
            }
        }
    }

    public void setCardHint(String hint) {
        cardInput.setHint(hint);
    }

    private boolean isSpecialBiz() {
        // Compares type codes of the current business and the add-card business.
        return CoreData.biz.type() == BizType.BIZ_ADD_CARD.type();
    }

    private void setAmountText(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        BigDecimal price = BaseData.originalAmount;
        // The "¥ " prefix is two characters, so indices 0–2 get 22 dp and the rest 40 dp. For
        // 12.50 the text is "¥ 12.50", and "12.50" is drawn at 40 dp.
        SpannableString priceSpan = new SpannableString("¥ " + price);
        AbsoluteSizeSpan priceSizeSpanSmall = new AbsoluteSizeSpan(22, true);
        AbsoluteSizeSpan priceSizeSpanBig = new AbsoluteSizeSpan(40, true);
        priceSpan.setSpan(priceSizeSpanSmall, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceSpan.setSpan(priceSizeSpanBig, 2, priceSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textView.setText(priceSpan);
    }

    public void setNameContent(String content) {
        // Does nothing before initViews has found the view. Empty content hides the name row, and
        // updateViews runs before the text is set.
        if (nameInput != null) {
            nameInput.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(content);
        }
    }

    public void setCardNumber(String cardNum) {
        if (cardInput != null) {
            cardInput.getEditText().setText(cardNum);
        }
    }

    public void trackCardBind(String details, String action, String type, Map<String, String> extras) {
        // A null map is replaced. A caller's map is changed in place by adding bizNo and
        // isRealName.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("bizNo", BaseData.getBus().orderId);
        extras.put("isRealName", String.valueOf(BaseData.isRealName()));
        EpayDaTrackUtil.trackEvent("cardBind", "addCard", details, action, type, extras);
    }

    private void showMessageDialog(String msg) {
        // Once a dialog is cached, later calls return here, so only the first message text is
        // used.
        if (messageFragment != null) return;
        // A fragment restored under the tag is reused, and its callback and message are not
        // rebuilt.
        messageFragment = (TitleMessageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(messageTag);
        if (messageFragment == null) {
            messageFragment = new TitleMessageFragment.Builder().setMsg(msg).setLinkfyAll(true).setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                @Override
                public void doneClick() {
                    // Only a CardPayActivity host is closed and told the user aborted; for other
                    // hosts, done does nothing here.
                    if (getActivity() instanceof CardPayActivity) {
                        getActivity().finish();
                        ((CardPayActivity) getActivity()).exitNotify(ErrorConstant.CUSTOM_CODE.USER_ABORT);
                    }
                }
            }).build();
        }
    }

    public void showSupportBanks(ArrayList<SupportCardTypeObj> supportBanks, final String link) {
        // The link span opens the bank list in show mode only when the host is a
        // FragmentLayoutActivity.
        EpayClickableSpan span = new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(View widget) {
                if (getActivity() instanceof FragmentLayoutActivity) {
                    ChooseCardBankFragment bankFragment = ChooseCardBankFragment.getInstance_ShowMode(link);
                    ((FragmentLayoutActivity) getActivity()).setContentFragment(bankFragment);
                }
            }
        };

        UiUtil.makeSupportBanksShortDisplay(supportBanks, supportBankInfos, supportBankTip, span);
    }

    public void showOneClickBanks(ArrayList<SupportAddBank> oneClickBanks) {
        // A null list leaves the screen untouched. Each non-null call appends another layout to
        // the container and switches the guide text to the one-click tip.
        if (oneClickBanks != null) {
            OneClickAddCardLayout addCardLayout = new AddCardListLayout(getContext());
            addCardLayout.update(oneClickBanks);
            oneClickContainer.addView(addCardLayout, addCardLayout.getAddCardLayoutParams());
            guideText.setText(R.string.epaysdk_onekey_addcard_num_tip);
        }
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * 设置输tail卡号是输入框的hint还是直接填充输入框
     *
     * @param tail     卡号尾号
     * @param isFilled 是否直接填充而不是成为hint
     */
    public void setCardTail(String tail, boolean isFilled) {
        if (cardInput != null) {
            // Filled mode shows a masked number such as "**** **** **** 1234", disables editing
            // and hides the tips icon. Otherwise the tail only goes into the hint text.
            if (isFilled) {
                cardInput.setContent("**** **** **** " + tail);
                cardInput.disEnabledEditText();
                cardInput.findViewById(R.id.ivTips).setVisibility(View.GONE);
            } else {
                cardInput.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, tail));
            }

        }
    }
}
