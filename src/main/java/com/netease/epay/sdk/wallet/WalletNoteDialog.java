/*
 * A focusable PopupWindow wrapping a padded TextView that shows the note; showNote drops it just
 * below the anchor view. Setting a background drawable lets the outside-touch setting take effect,
 * so a touch outside closes the bubble.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.UiUtil;

/** A bubble under the explain icon showing the wallet note; a touch outside closes it. */
public class WalletNoteDialog extends PopupWindow {

    public WalletNoteDialog(Context context, String note) {
        // The TextView is built in a static helper because the call to super must come first.
        // WRAP_CONTENT sizes the popup to the text, and true makes it focusable.
        super(noteView(context, note), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    private static TextView noteView(Context context, String note) {
        TextView text = new TextView(context);
        // 12 dp converted to pixels for the screen's density and used on all four sides.
        int padding = UiUtil.dp2px(context, 12);
        text.setPadding(padding, padding, padding, padding);
        text.setText(note);
        return text;
    }

    public void showNote(View anchor) {
        showAsDropDown(anchor);
    }
}
