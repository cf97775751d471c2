/*
 * Builds the row in code from the XML attributes: a horizontal line of label, EditText and tips
 * icon, with the tip TextView below it. The icon is hidden when there is no tip text, and each tap
 * on it toggles the tip through setTip. The other methods pass straight through to the EditText,
 * which getEditText also hands out whole.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.wallet.R;

/**
 * One input row of the card forms: a label (android:text), the field (android:hint,
 * android:inputType) and, when the row has a tip (epaysdk_tip), a tips icon (R.id.ivTips) that
 * shows or hides the tip line under the field.
 */
public class InputItemLayout extends LinearLayout {
    private final EditText editText;
    private final TextView tip;

    public InputItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputItemLayout);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(a.getText(R.styleable.InputItemLayout_android_text));
        row.addView(label);
        editText = new EditText(context);
        editText.setHint(a.getText(R.styleable.InputItemLayout_android_hint));
        // Without android:inputType, the field takes plain text.
        editText.setInputType(a.getInt(R.styleable.InputItemLayout_android_inputType, InputType.TYPE_CLASS_TEXT));
        // A width of 0 with weight 1 gives the field all the width that the label and icon leave.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView tipsIcon = new ImageView(context);
        tipsIcon.setId(R.id.ivTips);
        tipsIcon.setImageResource(android.R.drawable.ic_dialog_info);
        row.addView(tipsIcon);
        addView(row);
        tip = new TextView(context);
        tip.setText(a.getText(R.styleable.InputItemLayout_epaysdk_tip));
        addView(tip);
        // Recycling here does not affect the tip check below, because the text has already been
        // copied into the TextView.
        a.recycle();
        boolean hasTip = !TextUtils.isEmpty(tip.getText());
        tipsIcon.setVisibility(hasTip ? VISIBLE : GONE);
        // A row with tip text starts with the tip open.
        setTip(hasTip);
        tipsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tip's current visibility, so each tap flips it: an open tip closes and
                // a closed one opens.
                setTip(tip.getVisibility() != VISIBLE);
            }
        });
    }

    /** Shows or hides the tip line under the field (never shown without tip text). */
    public void setTip(boolean show) {
        // Empty tip text forces GONE even when show is true, so a row without a tip never leaves
        // an empty line.
        tip.setVisibility(show && !TextUtils.isEmpty(tip.getText()) ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getContent() {
        // Never null: EditText.getText returns an Editable, which is empty when nothing has been
        // typed.
        return editText.getText().toString();
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /** The field can no longer be edited. */
    public void disEnabledEditText() {
        editText.setEnabled(false);
    }

    /** button is enabled only while this field holds text. */
    public void bindButton(EditBindButtonUtil button) {
        button.addEditText(editText);
    }
}
