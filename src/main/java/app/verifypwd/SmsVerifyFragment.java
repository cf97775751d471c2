/*
 * Gives the SMS verification screen the full-screen dialog behaviour of the password dialogs, by
 * implementing IFullScreenDialogFragment and returning its content inside the same wrapper type.
 */
package app.verifypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.sms.VerifySmsFragment;

/**
 * Wraps the superclass view in a MockDialogFragmentLayout, as the password dialogs do.
 */
public class SmsVerifyFragment extends VerifySmsFragment implements IFullScreenDialogFragment {
    /**
     * The narrower return type is a covariant override, the same pattern LongPwdFragment and
     * ShortPwdFragment use.
     */
    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass builds and wires its own view first; only then is that finished view
        // wrapped, together with the host activity.
        return new MockDialogFragmentLayout(getActivity(), super.onCreateView(inflater, container, savedInstanceState));
    }
}
