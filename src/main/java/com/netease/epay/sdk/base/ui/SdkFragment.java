/*
 * Base dialog fragment for SDK screens. onStart makes the window of the full-screen kinds
 * transparent and screen-sized. initDialogConfig removes the title and frame and keeps outside
 * taps from closing the dialog. forceShowKeyboard opens the keyboard through the dialog window, or
 * through LogicUtil when there is no dialog window.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * Base of the SDK fragments, shown as dialogs (or as content of a FragmentLayoutActivity). A
 * dialog of an IFullScreenDialogFragment or IFullScreenFragment fills the screen, transparent, and
 * its MockDialogFragmentLayout draws the dialog.
 */
public class SdkFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs after super.onStart, when the dialog and its window exist; a fragment used as plain
        // page content has no dialog and skips this.
        if (dialog != null && dialog.getWindow() != null
                && (this instanceof IFullScreenDialogFragment || this instanceof IFullScreenFragment)) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Focuses editText and keeps the keyboard open for it. */
    protected void forceShowKeyboard(EditText editText) {
        editText.requestFocus();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it
            // gains focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            // Without a dialog window, for example as page content, the keyboard is requested
            // directly for the view.
            LogicUtil.showSoftInput(editText);
        }
    }

    /** Call from onCreateView: a dialog without title or frame that stays open on outside taps. */
    protected void initDialogConfig() {
        Dialog dialog = getDialog();
        // A fragment used as page content has no dialog, so nothing is configured.
        if (dialog == null) return;
        // requestWindowFeature must run before the dialog's content is set, which is why this
        // belongs in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
