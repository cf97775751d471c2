/*
 * Watches every EditText it is given and re-evaluates the button after each edit to any of them.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/** Keeps a button enabled only while every bound EditText holds text. */
public class EditBindButtonUtil extends SimpleTextWatcher {
    private final View button;
    private final List<EditText> edits = new ArrayList<>();

    public EditBindButtonUtil(View button) {
        this.button = button;
    }

    public void addEditText(EditText editText) {
        edits.add(editText);
        editText.addTextChangedListener(this);
        // Evaluates at once, so adding an empty field disables the button right away; the Editable
        // argument is unused, so passing null is fine.
        afterTextChanged(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText edit : edits) {
            // Any empty field, not only the one just edited, disables the button.
            filled &= edit.length() > 0;
        }
        button.setEnabled(filled);
    }
}
