/*
 * Limits an EditText to six numeric characters and paints its own cells and dots in onDraw in
 * place of the text. A TextWatcher forwards each change to the listener: first as a typed or
 * deleted key for the risk checks, then as the whole password with a finished flag.
 */
package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

/** Six-digit password entry drawn as a row of six cells, a dot for each digit typed. */
public class GridPasswordView extends EditText {
    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EpaySdkPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter drops anything past six characters, so length() never exceeds the number of
        // cells drawn.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setBackground(null);
        setCursorVisible(false);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null) return;
                // Typing a digit has before 0 and count 1, and reports false. Deleting one has
                // before 1 and count 0, and reports true. clearPassword on six digits reports a
                // single delete.
                if (before != count) {
                    listener.riskInput(count < before);
                }
                // Called on every change, including clearPassword; isFinished is true only at
                // exactly six characters.
                listener.onPwdChanged(s.length() == LENGTH, s.toString());
            }
        });
    }

    public void setOnPasswordChangedListener(EpaySdkPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    public void showKeyBoard() {
        LogicUtil.showSoftInput(this);
    }

    /** The keyboard opens on its own only in portrait. */
    public void screenOrientationChange() {
        if (UiUtil.isLandScape(getResources())) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            showKeyBoard();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 600px-wide view gives 100px cells, with each dot centred in its cell at a radius of
        // 12.5px.
        float cell = (float) getWidth() / LENGTH;
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < LENGTH; i++) {
            // The bottom edge stops at height - 1 so that the stroke stays inside the view.
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight() - 1, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // super.onDraw is never called, so the typed digits themselves are never drawn, only the
        // dots.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle((i + 0.5f) * cell, getHeight() / 2f, cell / 8, paint);
        }
    }
}
