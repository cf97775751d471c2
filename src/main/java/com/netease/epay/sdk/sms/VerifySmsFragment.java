/*
 * Builds the SMS code dialog and wires its three actions. The send button calls the controller's
 * sendSms through ISendSmsListener. The done button passes the input to controller.submit, which
 * comes back through ValidateFragment's sendValidate, and a refusal arrives in onValidateFailed.
 * controller, codeInput and msgView are set only in onCreateView, so they are null until the view
 * exists. Close dismisses the dialog first and then reports USER_ABORT to the verifySms controller
 * that ControllerRouter holds.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

import app.verifypwd.QuickPaySmsController;
import app.verifypwd.ValidateFragment;

/**
 * SMS code dialog: the send button asks for a code, the done button checks the entered one; a
 * refused code shows the server's message and clears the input. Close ends the flow with USER_ABORT.
 */
public class VerifySmsFragment extends ValidateFragment implements SendSmsButton.ISendSmsListener {
    /**
     * A QuickPaySmsController is made anew on each onCreateView, and the click handlers read this
     * field when they are clicked.
     */
    private BaseSmsController controller;
    private EditText codeInput;
    private TextView msgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_verify_sms, null);
        controller = new QuickPaySmsController(this);
        ((FragmentTitleBar) view.findViewById(R.id.ftb)).setCloseListener(v -> {
            // dismissAllowingStateLoss lets the close work even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
            VerifySmsController c = (VerifySmsController) ControllerRouter.getController("verifySms");
            // When the router holds no verifySms controller, close only dismisses the dialog and
            // ends nothing.
            if (c != null) {
                c.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            }
        });
        msgView = view.findViewById(R.id.tv_verify_sms_msg);
        codeInput = view.findViewById(R.id.et_input_sms);
        ((SendSmsButton) view.findViewById(R.id.btn_send_sms)).setListener(this);
        Button done = view.findViewById(R.id.btn_done);
        // Ties the done button's state to the text of codeInput.
        new EditBindButtonUtil(done).addEditText(codeInput);
        // The text is read when the button is clicked, so whatever the box holds then is what gets
        // checked.
        done.setOnClickListener(v -> controller.submit(codeInput.getText().toString()));
        return view;
    }

    @Override
    public void sendSms() {
        // SendSmsButton calls this; it only forwards to the controller.
        controller.sendSms();
    }

    @Override
    protected void onValidateFailed(NewBaseResponse response) {
        // Shows the server's reason for the refusal.
        msgView.setText(response.message);
        // Clears the box so the next code starts from blank, and the done button's binding follows
        // the now empty text.
        codeInput.setText("");
    }
}
