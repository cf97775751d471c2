/*
 * The fragment is the first page for adding a bank card. It has a card-number input, an optional
 * name input, a next button, tips about supported banks and an optional one-click bank list.
 * onCreate reads an AddCardConfig from the host activity and picks a presenter by config.type.
 * onViewCreated starts that presenter, a tap on next submits the card input to it, and onDestroy
 * releases it. The presenter drives the page through the public setters. lastWindowHeight and
 * fillingHeight are shared between showFillingView and the keyboard layout listener.
 */
package addcard.sms;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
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
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCardNumFragment extends FullSdkFragment implements View.OnClickListener {

    @Override
    protected int epayLogoBg() {
        return 0;
    }

    Button nextButton;
    private InputItemLayout nameInput;
    private InputItemLayout cardInput;
    private LinearLayout numRootLayout;
    private LinearLayout oneClickLayout;

    private View fillingView;

    private TextView guideText;

    TextView upgradeTipText;

    TextView supportBankTipText;
    TextView supportBankInfosText;

    private CardNumPresenter presenter;

    private View rootLayout;

    /**
     * This stays null unless the host activity implements ICardConfigMade. While it is null, no
     * presenter is created and initViews returns at once.
     */
    private AddCardConfig config = null;

    /**
     * This is the last visible-frame height seen by the layout listener. Because it starts at 0,
     * the first layout pass is stored as a change but can never count as the keyboard rising.
     */
    private int lastWindowHeight = 0;
    /**
     * This stays 0 until showFillingView measures a non-zero filler height. Once it is set, the
     * filler is pinned and the keyboard auto-scroll no longer fires.
     */
    private int fillingHeight = 0;


    @Override
    protected void back(View backView) {
        super.back(backView);
        // The event is tracked after the base class has handled the back action, under page
        // "topNavigationBar", click type "back", event "click".
        trackCardEvent("topNavigationBar", "back", "click", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is disabled before submitting so repeated taps cannot submit again; only
        // setNextEnabled(true) enables it again.
        if (id == R.id.btn_addcardnum_next_c) {
            LogicUtil.hideSoftInput(getActivity());
            if (presenter != null) {
                nextButton.setEnabled(false);
                // The presenter receives the raw card input content. Only the presenter can enable
                // the button again, through setNextEnabled.
                presenter.submit(cardInput.getContent());
            } else {
                ToastUtil.show(getActivity(), "出错了");
                ExceptionUtil.uploadSentry("EP0403");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before config is read, so the "enter" event never gets bizNo, even for type 8.
        trackCardEvent(null, null, "enter", null);
        FragmentActivity activity = getActivity();
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }

        if (config != null) {
            // The presenter is chosen once, here. Types 4 and 8 have their own presenters, and
            // every other value falls to the default one, including 5, 6 and 7, which initViews
            // treats specially.
            if (config.type == 4) {
                presenter = new BankCardNumPresenter(this);
            } else if (config.type == 8) {
                presenter = new QuickPayCardNumPresenter(this);
            } else {
                presenter = new DefaultCardNumPresenter(this);
            }
        } else {
            // Without config no presenter exists. The card controller, if one is registered under
            // "card", gets event FC0503, and later presenter calls are skipped by their null
            // checks.
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null) controller.deal(new BaseEvent("FC0503", "SDK内部出现错误退出", getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and kept in rootLayout, because initViews and the
        // keyboard listener look up children through it.
        rootLayout = inflater.inflate(R.layout.epaysdk_actv_addcard_num, null);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null)
            presenter.start(config == null || config.isShowNameFirstPage);
    }

    /**
     * The filler's height is only known after layout, so it is read in a posted task. The first
     * non-zero height is then pinned by setting weight 0 and an explicit height, so a later shrink
     * of the window cannot change it. A height of 0 leaves fillingHeight at 0, so the next call
     * measures again.
     */
    public void showFillingView() {
        numRootLayout.setVisibility(View.VISIBLE);
        fillingView.post(new Runnable() {
            @Override
            public void run() {
                if (fillingHeight == 0) {
                    fillingHeight = fillingView.getHeight();
                    if (fillingHeight != 0) {
                        LinearLayout.LayoutParams fillingParams = (LinearLayout.LayoutParams) fillingView.getLayoutParams();
                        fillingParams.height = fillingHeight;
                        fillingParams.weight = 0;
                        fillingView.setLayoutParams(fillingParams);
                    }
                }
            }
        });
    }

    /**
     * A global layout listener on rootLayout compares the visible window-frame height with the
     * last one seen. A drop, for example from 1920 to 1100 pixels, is treated as the keyboard
     * rising.
     */
    private void registerKeyboardListener() {
        final ViewTreeObserver observer = rootLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // This is the only place the listener removes itself, once the activity is
                    // gone or finishing.
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // While the fragment is hidden, lastWindowHeight is not updated, so the first
                // layout after it becomes visible again is compared with the old height.
                if (!isVisible()) return;
                try {
                    View decorView = getActivity().getWindow().getDecorView();
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int windowHeight = r.bottom - r.top;
                    // When the height is unchanged, both the scroll and the tracking below are
                    // skipped.
                    if (windowHeight == lastWindowHeight) {
                        return;
                    }

                    //软键盘弹起
                    if (windowHeight < lastWindowHeight && fillingHeight == 0) {
                        final ScrollView scrollView = findV(R.id.scrollView);
                        // The scroll by 70 dp runs 160 ms later, outside this layout callback. It
                        // checks the scroll view and the context again, because the fragment may
                        // have detached by then.
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollView != null && getContext() != null) {
                                    scrollView.smoothScrollBy(0, UiUtil.dp2px(getContext(), 70));
                                }

                            }
                        }, 160);
                    }
                    lastWindowHeight = windowHeight;

                    // Tracking runs on every change in window height. "cardNum" holds the length,
                    // not the number: a 19-digit input sends "19" plus its first 6 digits, the
                    // bank prefix.
                    if (cardInput != null && !TextUtils.isEmpty(cardInput.getContent())) {
                        Map<String, String> data = new HashMap<>();
                        String content = cardInput.getContent();
                        data.put("cardNum", String.valueOf(content.length()));
                        data.put("cardPrefix", content.length() > 6 ? content.substring(0, 6) : content);
                        trackCardEvent("normalBind", "cardNoInput", "input", data);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e, "EP0411");
                }
            }
        });

    }

    /**
     * This assigns every view field used by setNextEnabled, setNameContent, setCardHint,
     * setUpgradeTip and showOneClickBanks, so it must run before them. With no config it does
     * nothing.
     */
    public void initViews() {
        if (config == null) return;
        registerKeyboardListener();
        numRootLayout = rootLayout.findViewById(R.id.ll_addcard_num_root);
        oneClickLayout = rootLayout.findViewById(R.id.ll_one_click_add_card);
        TextView topGuideText = findV(R.id.tv_addcard_top_guide);
        topGuideText.setText(config.titleFirstPage);
        guideText = findV(R.id.tv_addcardnum_guide);
        guideText.setText(config.tipsFirstPage);

        nextButton = findV(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);
        // The helper wraps nextButton and is bound to cardInput below, after the name input has
        // been set up.
        EditBindButtonUtil b = new EditBindButtonUtil(nextButton);
        //tconfig.isShowNameFirstPage 为真时 才添加 name Input
        nameInput = findV(R.id.input_name);
        cardInput = findV(R.id.input_card);
        if (config.type == 6 || config.type == 7 || config.type == 5) //隐藏卡号输入框下的文字输入tips
            cardInput.setTip(false);

        // The name row is shown only when a user name is known and the config asks for it.
        // Otherwise it keeps its layout default.
        if (!TextUtils.isEmpty(BaseData.userName) && config.isShowNameFirstPage) {
            nameInput.setVisibility(View.VISIBLE);
            findV(R.id.middle_divider).setVisibility(View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(BaseData.userName);
        }

        cardInput.bindButton(b);

        upgradeTipText = findV(R.id.tvUpgradeTip);
        supportBankTipText = findV(R.id.tv_support_bank_tip);
        supportBankInfosText = findV(R.id.tv_support_bank_infos);
        // fillingView must be assigned here before showFillingView is called, because that method
        // dereferences it.
        fillingView = findV(R.id.view_filling);
    }


    /**
     * Unlike setCardHint, this checks for null, so it is harmless before initViews has run.
     */
    public void setCardNum(String cardNum) {
        if (cardInput != null) {
            cardInput.getEditText().setText(cardNum);
        }
    }

    public void setCardHint(String cardHint) {
        // This needs initViews first, because cardInput is null until then.
        cardInput.setHint(cardHint);
    }


    /**
     * Every event goes out under category "cardBind" and page group "addCard". When the caller
     * passes a map, that same map gets the extra keys put into it.
     */
    public void trackCardEvent(String currentPage, String clickType, String eventId, Map<String, String> data) {
        if (data == null) data = new HashMap<>();
        // Only type 8 adds bizNo, and only when the card controller holds quickPayCard.
        // isRealName is always added.
        if (config != null && config.type == 8) {
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null && controller.quickPayCard != null) {
                data.put("bizNo", controller.quickPayCard.getBankQuickPayId());
            }
        }
        data.put("isRealName", String.valueOf(BaseData.isRealName()));
        EpayDaTrackUtil.trackEvent("cardBind", "addCard", currentPage, clickType, eventId, data);
    }

    /**
     * The fragment calls start from onViewCreated, submit from a tap on next with the card input
     * content, and release from onDestroy.
     */
    public interface CardNumPresenter {
        void start(boolean isNeedCardName);

        void submit(String cardNum);

        void release();
    }


    /**
     * UiUtil fills both support-bank views with a short list. The link opens
     * ChooseCardBankFragment in show mode for bankType, but only when the host is a
     * FragmentLayoutActivity; otherwise a tap on it does nothing.
     */
    public void showSupportBanks(ArrayList<SupportCardTypeObj> list, final String bankType) {

        UiUtil.makeSupportBanksShortDisplay(list, supportBankInfosText, supportBankTipText, new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(View widget) {
                if (getActivity() instanceof FragmentLayoutActivity) {
                    ChooseCardBankFragment contentFragment = ChooseCardBankFragment.getInstance_ShowMode(bankType);
                    ((FragmentLayoutActivity) getActivity()).setContentFragment(contentFragment);
                }
            }
        });
    }

    /**
     * A null list leaves the page unchanged. Each non-null call adds another layout to
     * oneClickLayout and replaces the guide text with the one-click tip.
     */
    public void showOneClickBanks(ArrayList<SupportAddBank> data) {
        if (data != null) {
            OneClickAddCardLayout addCardLayout=new OneClickBankLayout(getContext());
            addCardLayout.update(data);
            oneClickLayout.addView(addCardLayout,addCardLayout.getAddCardLayoutParams());
            guideText.setText(R.string.epaysdk_onekey_addcard_num_tip);
        }
    }

    /**
     * With hidePrefix, a tail of "1234" fills the input with "**** **** **** 1234", locks editing
     * and hides the tips icon. Without it, only the hint is formatted with the tail, and the input
     * stays editable.
     */
    public void setTailCardNum(String tail, boolean hidePrefix) {
        if (cardInput != null) {
            if (hidePrefix) {
                cardInput.setContent("**** **** **** " + tail);
                cardInput.disEnabledEditText();
                cardInput.findViewById(R.id.ivTips).setVisibility(View.GONE);
            } else {
                cardInput.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, tail));
            }
        }
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void setNameContent(String name) {
       // Both a non-empty name and config.isShowNameFirstPage are needed to show the row, so
       // config must be set. The content is written even while the row stays hidden.
       int visibility=!TextUtils.isEmpty(name) && config.isShowNameFirstPage ?
               View.VISIBLE:View.GONE;
        nameInput.setVisibility(visibility);
        findV(R.id.middle_divider).setVisibility(visibility);
        nameInput.setContent(name);
        updateViews(getView());
    }

    public void setUpgradeTip(String upgradeTip, String highlightWord) {
        if (!TextUtils.isEmpty(upgradeTip)) {
            upgradeTipText.setVisibility(View.VISIBLE);
            // Only the first occurrence of highlightWord is styled. For "Upgrade to Pro now" with
            // "Pro", start is 11 and end is 14. An empty highlight word, or one that does not
            // occur, gives plain text.
            if (TextUtils.isEmpty(highlightWord) || !upgradeTip.contains(highlightWord)) {
                upgradeTipText.setText(upgradeTip);
            } else {
                int start = upgradeTip.indexOf(highlightWord);
                int end = start + highlightWord.length();
                SpannableString spannable = new SpannableString(upgradeTip);
                spannable.setSpan(new TextAppearanceSpan(getContext(), R.style.epaysdk_upgrade_highlight), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                upgradeTipText.setText(spannable);
            }
        } else {
            upgradeTipText.setVisibility(View.GONE);
        }
    }
}
