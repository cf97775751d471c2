/*
 * Each tap picks one of two fixed help texts by bankSend and shows it in an OnlyMessageFragment
 * through LogicUtil, on the FragmentActivity found under the view's context.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

/** "Code not received?" link: a tap explains what to check, for codes sent by a bank or not. */
public class SmsErrorTextView extends TextView implements View.OnClickListener {
    /**
     * False until setIsBankSend(true), so the general help text is the default.
     */
    private boolean bankSend;

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setIsBankSend(boolean bankSend) {
        this.bankSend = bankSend;
    }

    @Override
    public void onClick(View v) {
        String msg = bankSend
                ? "验证码由银行发送，请确认：\n1. 手机号为该卡在银行预留的手机号；\n2. 短信未被手机安全软件拦截；\n3. 仍收不到请稍后重新获取或联系银行。"
                : "请确认：\n1. 手机号码正确且能接收短信；\n2. 短信未被手机安全软件拦截；\n3. 仍收不到请稍后重新获取。";
        Context context = getContext();
        // A view's context may be a ContextWrapper around the activity, so getBaseContext is
        // followed until an activity, or a context that wraps nothing, is reached.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no FragmentActivity is found, the tap shows nothing.
        if (context instanceof FragmentActivity) {
            LogicUtil.showFragmentKeepAll(OnlyMessageFragment.getInstance(msg), "smsError", (FragmentActivity) context);
        }
    }
}
