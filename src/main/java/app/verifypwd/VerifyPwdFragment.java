/*
 * Abstract base for the password dialogs: subclasses provide the layout and clearInput(), and pass
 * the digested password to validate(). onCreateView() inflates the layout, wires the title bar's
 * close button and picks a Validator from the host VerifyPwdActivity's validatorType. Type 1 picks
 * PwdValidator, 2 ShortPwdValidator and 3 SecurityPwdValidator; any other value leaves none.
 * Closing the dialog dismisses it and sends USER_ABORT to the verifyPwd controller. Subclasses
 * must call super.onCreateView() before finding their own views.
 */
package app.verifypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.VerifyPwdController;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

public abstract class VerifyPwdFragment extends SdkFragment {

    abstract int getLayoutId();

    /**
     * Null until onCreateView runs, and stays null for an unknown validatorType.
     */
    private Validator validator;

    protected void validate(String pwd) {
        // Calls before onCreateView or with no matching type are silently dropped.
        if (validator != null) {
            validator.validate(pwd);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the subclasses wrap the result in MockDialogFragmentLayout.
        View view = inflater.inflate(getLayoutId(), null);

        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the short-password dialog records the close tap.
                if(VerifyPwdFragment.this instanceof ShortPwdFragment){
                    DATrackUtil.trackEvent("closeButtonClicked", "validateShortPassword", "validateShortPassword", null);
                }
                // The dialog goes away first, and then the flow is told the user aborted, if a
                // controller is registered.
                dismissAllowingStateLoss();
                VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
                if (controller != null)
                    controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            }
        });

        // The host must be a VerifyPwdActivity. A new validator is built each time the view is
        // created, bound to this fragment.
        switch (((VerifyPwdActivity) getActivity()).validatorType) {
            case 1:
                validator = new PwdValidator(this);
                break;
            case 2:
                validator = new ShortPwdValidator(this);
                break;

            case 3:
                validator = new SecurityPwdValidator(this);
                break;
        }
        return view;
    }

    /**
     * Clears the user's input after a failed validation.
     */
    public abstract void clearInput();

    /**
     * Implemented by the validators; receives the already digested password.
     */
    public static interface Validator {
        void validate(String pwd);
    }
}
