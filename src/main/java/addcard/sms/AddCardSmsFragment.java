/*
 * Shows the SMS-code step of adding a bank card and passes the entered code to a presenter chosen
 * by the biz mode argument. newInstance packs the card details into arguments. onCreate picks
 * PrepaidCardSmsPresenter for mode 2 or BindCardSmsPresenter for mode 3 and lets it read those
 * arguments. onViewCreated then wires the input, the done button and the not-received text before
 * calling presenter.init(). The done button sends the typed code to presenter.submitCode, and each
 * tracked event is tagged with the presenter's quickPayId and bankId plus the real-name flag.
 */
package addcard.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.HashMap;
import java.util.Map;

public class AddCardSmsFragment extends FullSdkFragment implements View.OnClickListener {

    AddCardSmsPresenter presenter = null;
    private SmsErrorTextView errorText;
    private EditText smsInput;
    private Button doneButton;
    private AddCardConfig config;

    /**
     * Each argument is stored under a fixed key that AddCardSmsPresenter.loadArguments reads back,
     * so renaming a key here needs the same change there. Only the mode is read by the fragment
     * itself.
     */
    public static AddCardSmsFragment newInstance(int mode, String bankId, String cardNumber, String phone, String certNum,
                                                 String accountName, String creditExpire, String cvv2, String quickPayId, String attach,
                                                 String chargeId, boolean mustSetPwd, String phonetype, String prefillQuickPayId) {
        Bundle bundle = new Bundle();
        bundle.putInt("AddCard3SmsActivity_biz_mode", mode);
        bundle.putString("addcard_bank_id", bankId);
        bundle.putString("addcard_card_number", cardNumber);
        bundle.putString("addcard_phone", phone);
        bundle.putString("forget_pwdsms_certNum", certNum);
        bundle.putString("addcard_account_name", accountName);
        bundle.putString("addcard_creditExpire", creditExpire);
        bundle.putString("addcard_cvv2", cvv2);
        bundle.putString("addcard_quickPayId", quickPayId);
        bundle.putString("addcard_sms_attach", attach);
        bundle.putString("addcard_chargeId", chargeId);
        bundle.putBoolean("addcardsms_must_set_pwd", mustSetPwd);
        bundle.putString("prefill_mobile_phonetype", phonetype);
        bundle.putString("prefill_mobile_quickpayid", prefillQuickPayId);

        AddCardSmsFragment fragment = new AddCardSmsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void back(View closeView) {
        super.back(closeView);
        trackEvent("topNavigationBar", "back", "click");
    }

    @Override
    public void onClick(View v) {
        // A null presenter means onCreate met an unknown mode, so the click only shows an error
        // toast and reports code EP0406_P instead of submitting.
        if (v == doneButton) {
            if (presenter != null)
                presenter.submitCode(smsInput.getText().toString());
            else {
                ToastUtil.show(getActivity(), "出错了");
                ExceptionUtil.uploadSentry("EP0406_P");
            }
        } else if (v == errorText) {
            // errorText has this fragment as its click listener, so the view's own onClick
            // behaviour runs only through this explicit call.
            errorText.onClick(errorText);
            trackEvent("codeInput", "notReceived", "click");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing mode (read as 0) or any value other than 2 or 3 leaves presenter null,
        // finishes the host activity and returns before config and arguments load. Later callbacks
        // check for that null presenter.
        switch (args.getInt("AddCard3SmsActivity_biz_mode", 0)) {
            case 2:
                presenter = new PrepaidCardSmsPresenter(this);
                break;
            case 3:
                presenter = new BindCardSmsPresenter(this);
                break;
            default:
                ToastUtil.show(getActivity(), "出错了");
                ExceptionUtil.uploadSentry("EP0405_P");
                getActivity().finish();
                return;
        }

        FragmentActivity activity = getActivity();
        // config stays null when the host does not implement ICardConfigMade, and showTopGuide
        // then falls back to its default title.
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }
        // Arguments are loaded before the enter event so that it already carries bizNo and bankId.
        presenter.loadArguments(args);
        trackEvent(null, null, "enter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_addcard_sms, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Covers the case where onCreate rejected the mode; without this, the view setup and
        // presenter.init() below would run on a null presenter.
        if (presenter == null) {
            ExceptionUtil.uploadSentry("EP0407");
            return;
        }
        smsInput = findV(R.id.et_input_sms);
        smsInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks only an insertion at offset 0 that replaces nothing, such as the first
                // digit typed into an empty box. Typing 1 then 2 gives start 0 and then start 1,
                // so only one event fires.
                if (0 == start && 0 == before) {
                    trackEvent("codeInput", "codeInput", "input");
                }
            }
        });

        doneButton = findV(R.id.btn_done);
        errorText = findV(R.id.tv_receiving_sms_error);
        errorText.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Without a short password the button reads "next step". With one, it takes
        // controller.doneText when that is non-empty, or keeps the layout text.
        if (!BaseData.hasShortPwd)
            doneButton.setText(R.string.epaysdk_next_step);
        else {
            AddOrVerifyCardController controller =
                    ((AddOrVerifyCardController) ControllerRouter.getController("card"));
            if (controller != null && !TextUtils.isEmpty(controller.doneText)) {
                doneButton.setText(controller.doneText);
            }
        }
        new EditBindButtonUtil(doneButton).addEditText(smsInput);

        SmsErrorTextView smsErrorTextView = findV(R.id.tv_receiving_sms_error);
        smsErrorTextView.setIsBankSend(true);
        smsInput.requestFocus();
        // Runs after the views and listeners above are set up.
        presenter.init();
        LogicUtil.showSoftInput(smsInput);
    }

    public void showTopGuide() {
        findV(R.id.ll_addcard_top_guide).setVisibility(View.VISIBLE);
        TextView tvTopGuide = findV(R.id.tv_addcard_top_guide);
        String topGuide = config != null ? config.titleThirdPage : "填写验证码";
        tvTopGuide.setText(topGuide);
    }

    public void trackEvent(String zone, String area, String action) {
        trackEventWithParams(zone, area, action, null);
    }

    /**
     * A map passed by the caller is changed in place. bizNo and bankId are added only when a
     * presenter exists, so events from the rejected-mode path carry just isRealName.
     */
    public void trackEventWithParams(String zone, String area, String action, Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        if (presenter != null) {
            params.put("bizNo", presenter.quickPayId);
            params.put("bankId", presenter.bankId);
        }

        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        EpayDaTrackUtil.trackEvent("cardBind", "codeInput", zone, area, action, params);
    }

    /**
     * smsInput is assigned only in onViewCreated, so this must be called after the view has been
     * set up with a presenter.
     */
    public void clearInput() {
        smsInput.setText("");
    }
}
