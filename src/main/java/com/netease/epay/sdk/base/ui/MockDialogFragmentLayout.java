/*
 * Places a content view full width at the bottom of a full-screen frame, so that a transparent
 * full-screen window looks like a bottom dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** Root of a full-screen dialog fragment: holds its content at the bottom, like a dialog. */
public class MockDialogFragmentLayout extends FrameLayout {

    public MockDialogFragmentLayout(Context context, View content) {
        super(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
