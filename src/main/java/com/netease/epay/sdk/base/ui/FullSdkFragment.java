/*
 * Base for full-page fragments. After the view is built, it sets the page background and wires the
 * title bar found by R.id.ftb to show back but not close. Subclasses change the back handling by
 * overriding back and the background by overriding epayLogoBg.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.wallet.R;

/**
 * A full-screen page (content of a FragmentLayoutActivity). Its title bar (R.id.ftb) shows a back
 * button that calls back(View).
 */
public class FullSdkFragment extends SdkFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // epayLogoBg is called twice here, so an override must return the same value each time.
        if (epayLogoBg() != 0) {
            view.setBackgroundResource(epayLogoBg());
        }
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        // Layouts without a title bar skip this wiring.
        if (titleBar != null) {
            titleBar.setCloseShow(false);
            titleBar.setBackShow(true);
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(v);
                }
            });
        }
    }

    /** Back button of the title bar: the activity's back. */
    protected void back(View v) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** Page background; 0 keeps the layout's own. */
    protected int epayLogoBg() {
        return android.R.color.white;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findV(int id) {
        // Returns null before the view exists or after it is destroyed. The cast is unchecked, so
        // a wrong T throws ClassCastException only at the caller's assignment.
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    /** Lays the page out again after rows were shown or hidden. */
    public void updateViews(View root) {
        if (root != null) {
            root.requestLayout();
        }
    }
}
