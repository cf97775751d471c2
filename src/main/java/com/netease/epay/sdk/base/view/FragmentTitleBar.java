/*
 * Builds the title bar in code: the constructor reads the title from the XML text attribute and
 * adds four TextViews through add, which gives each the same padding, text size and vertical
 * centering. Back and the right text start hidden. setBackShow and setBackListener agree in either
 * order, because backHidden remembers an explicit hide.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.UiUtil;

/**
 * Title bar of the SDK screens: the title (android:text) in the middle, a back button on the left
 * (shown once it has a listener, unless setBackShow(false)), a close button and an optional text
 * button on the right.
 */
public class FragmentTitleBar extends RelativeLayout {
    private final TextView title;
    private final TextView back;
    private final TextView close;
    private final TextIcon rightText;
    /**
     * Set by setBackShow(false), so that a later setBackListener does not show the back button
     * again.
     */
    private boolean backHidden;

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(UiUtil.dp2px(context, 48));
        // Only android.R.attr.text is requested, so index 0 is the title; a null result leaves the
        // title empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title = add(new TextView(context), CENTER_HORIZONTAL, a.getText(0));
        // The TypedArray is recycled right after its single read, as obtainStyledAttributes
        // requires.
        a.recycle();
        back = add(new TextView(context), ALIGN_PARENT_LEFT, "\u2039");
        close = add(new TextView(context), ALIGN_PARENT_RIGHT, "\u2715");
        // The right text uses the same right-edge rule as close, so both are placed against the
        // right edge.
        rightText = add(new TextIcon(context, null), ALIGN_PARENT_RIGHT, null);
        back.setVisibility(GONE);
        rightText.setVisibility(GONE);
    }

    private <T extends TextView> T add(T view, int rule, CharSequence text) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        // 12dp of padding on every side widens the tap area around each small glyph.
        int padding = UiUtil.dp2px(getContext(), 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        view.setText(text);
        addView(view, params);
        return view;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setBackShow(boolean show) {
        backHidden = !show;
        back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
        if (!backHidden) back.setVisibility(VISIBLE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }

    /** The text button on the right, hidden until show() is called. */
    public TextIcon getRightText() {
        return rightText;
    }

    public static class TextIcon extends TextView {
        public TextIcon(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void show() {
            setVisibility(VISIBLE);
        }
    }
}
