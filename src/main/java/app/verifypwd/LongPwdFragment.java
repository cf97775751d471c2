/*
 * Shows a dialog with a text field for the long password and sends what the user types to
 * validation. The base class inflates the layout and picks the validator. This class then wires
 * the done button, the tips link and the clear icon. The done button passes the text through
 * DigestUtil.getMD5 into validate(), so the raw text never reaches a validator. The tips link
 * starts the resetPwd route with the host activity's callback.
 */
package app.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

/**
 * Dialog in which the user enters the long payment password.
 */
public class LongPwdFragment extends VerifyPwdFragment implements View.OnClickListener, IFullScreenDialogFragment {

    private EditText pwdInput;
    private TextView tipsText,tipsView;

    @Override
    int getLayoutId() {
        return R.layout.epaysdk_frag_wlaat_check_longpwd;
    }

    /**
     * Shows the cleanup icon at the field's right end while it holds text, and removes every
     * compound drawable when the text is null or empty.
     */
    TextWatcher clearWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0)
                pwdInput.setCompoundDrawables(null, null, null, null);
            else
                pwdInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.epaysdk_icon_cleanup), null);
        }


    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // If the base class picked no validator (validatorType not 1 to 3), validate() ignores
            // the call and the button does nothing.
            validate(DigestUtil.getMD5(pwdInput.getText().toString()));
        } else if (v.getId() == R.id.tvTips) {

            // The cast requires the host activity to be a VerifyPwdActivity; any other host throws
            // ClassCastException here.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }

    @Override
    public void clearInput() {
        // The validators call this after an unhandled failure, so the user can type again.
        pwdInput.setText("");
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Must run first: the base inflates getLayoutId() and creates the validator, and the
        // lookups below depend on that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button button = view.findViewById(R.id.btn_done);
        tipsText = view.findViewById(R.id.tv);
        button.setText("确 定");
        button.setOnClickListener(this);
        pwdInput = view.findViewById(R.id.et_paypwd_input_pwd);
        pwdInput.addTextChangedListener(clearWatcher);

        // Ties the done button to pwdInput's contents through EditBindButtonUtil.
        new EditBindButtonUtil(button).addEditText(pwdInput);

        tipsView = view.findViewById(R.id.tvTips);
        tipsView.setOnClickListener(this);

        // Requires arguments to be set; without them getArguments() is null and this line throws.
        // Missing or empty tips leave the layout's own text.
        String tips = getArguments().getString("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }

        forceShowKeyboard(pwdInput);
        // The inflated view is wrapped in MockDialogFragmentLayout, the type this override
        // returns.
        return new MockDialogFragmentLayout(getActivity(),view);
    }


}
