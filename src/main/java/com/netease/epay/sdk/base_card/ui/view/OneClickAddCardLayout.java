/*
 * A vertical list that update rebuilds with one plain TextView per bank name, in list order.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;

/** The banks that bind a card in one click, one row each. */
public class OneClickAddCardLayout extends LinearLayout {

    public OneClickAddCardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void update(ArrayList<SupportAddBank> banks) {
        // Clearing first means update can be called again without rows piling up.
        removeAllViews();
        for (SupportAddBank bank : banks) {
            TextView row = new TextView(getContext());
            row.setText(bank.bankName);
            addView(row);
        }
    }

    /**
     * Full width and content height, for a parent LinearLayout to use when it adds this view.
     */
    public LinearLayout.LayoutParams getAddCardLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
