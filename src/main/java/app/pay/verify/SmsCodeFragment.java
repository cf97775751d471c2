/*
 * Drives the SMS-code verification step of a payment. An `SmsPresenter` created in `onCreateView`
 * receives the requests to send a code and the entered code. It also calls back into `showSmsHint`
 * and `setBankSend`. Submitting is refused until the send button has been tapped at least once.
 * The pay button is disabled once the code is handed over. Clearing the input also resets the send
 * button's countdown.
 */
package app.pay.verify;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.pay.R;

public class SmsCodeFragment extends PayBaseFragment implements SendSmsButton.ISendSmsListener, IPayDialogFragment {
    private SendSmsButton sendSmsButton;

    private EditText smsInput;

    private SmsErrorTextView smsErrorView;//用以显示短信失败时的错误提示流程

    private SmsCodeCallback smsCallback;

    public static SmsCodeFragment newInstance() {
        return new SmsCodeFragment();
    }

    /**
     * The hint shows the text passed in as `authAcctNo`. With `needToFocus`, the soft keyboard
     * opens on the field. Otherwise the send button's cold time is reset instead.
     */
    public void showSmsHint(boolean needToFocus, CharSequence authAcctNo) {
        smsInput.setHint(authAcctNo);
        if (needToFocus) {
            LogicUtil.showSoftInput(smsInput);
        }else{
            sendSmsButton.resetColdTime();
        }
    }

    TextWatcher smsWatcher = new SimpleTextWatcher() {
        boolean firstInput = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A positive `count` means characters were inserted, so deletions never trigger the
            // one-time input event.
            if (firstInput && count > 0) {
                firstInput = false;
                trackEvent(null, "verifyNameInput", "input", null);
            }
        }
    };

    @Override
    protected void submit() {
        String code = smsInput.getText().toString();
        // `isClick` on the send button must be true, which means a code was requested. Otherwise a
        // toast asks the user to get a code first and nothing is submitted.
        if (!sendSmsButton.isClick) {
            ToastUtil.show(getActivity(), "请先获取验证码，再支付！");
            return;
        }

        // The done button is disabled before the code is handed to the presenter, so a second tap
        // cannot submit the same code again.
        getView().findViewById(R.id.btn_done).setEnabled(false);

        if (smsCallback != null) {
            smsCallback.onSmsCodeEntered(code);
        } else {
            ExceptionUtil.uploadSentry("EP1945_P");
            ToastUtil.show(getActivity(),"出错了");
        }
    }

    @Override
    public void sendSms() {
        // Invoked by `SendSmsButton` through `ISendSmsListener`. The actual request is delegated
        // to the presenter.
        if (smsCallback != null) {
            smsCallback.sendSms();
        } else {
            ExceptionUtil.uploadSentry("EP1944_P");
            ToastUtil.show(getActivity(),"出错了");
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epaysdk_frag_paysms, null);
        // `pageType` 3 identifies the SMS page to the base class before `initView` runs.
        super.pageType = 3;

        initView(rootView);

        smsInput = rootView.findViewById(R.id.et_input_sms);
        smsInput.setHint("请先获取验证码");
        smsInput.addTextChangedListener(smsWatcher);

        sendSmsButton = rootView.findViewById(R.id.btn_send_sms);
        sendSmsButton.setListener(this);
        // Ties the pay button set up by the base class to the SMS field, using
        // `EditBindButtonUtil`.
        new EditBindButtonUtil(payButton).addEditText(smsInput);

        smsErrorView = rootView.findViewById(R.id.tv_receiving_sms_error);

        // The presenter is built only after `smsInput`, `sendSmsButton` and `smsErrorView` are
        // assigned. Its start-up calls back into `showSmsHint` or `setBankSend` therefore find
        // them set.
        smsCallback = new SmsPresenter(this);
        smsCallback.onVerifyStarted();
        forceShowKeyboard(smsInput);
        return new MockDialogFragmentLayout(getActivity(), rootView);
    }

    public void setBankSend(boolean bankSend) {
        // `smsErrorView` is assigned in `onCreateView`, so this must not be called before the view
        // is created.
        smsErrorView.setIsBankSend(bankSend);
    }

    @Override
    public void clearInput(Boolean isPayOnClick) {
        super.clearInput(isPayOnClick);
        // The `isPayOnClick` flag is passed on to the countdown reset. The code field is then
        // emptied.
        sendSmsButton.resetColdTime(isPayOnClick);
        smsInput.setText("");
    }

    /**
     * Implemented by `SmsPresenter`. `onVerifyStarted` is called once per view creation, right
     * after the presenter is built.
     */
    public interface SmsCodeCallback {
        void onVerifyStarted();

        void onSmsCodeEntered(String code);

        void sendSms();
    }
}
