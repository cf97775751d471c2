/*
 * Two-button confirm dialog whose message, right-button text and right action all come from the
 * one callback given to getInstance. The callback is held only in a field, so onCreateView relies
 * on getInstance having set it. The left button just closes the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.wallet.R;

/** Message dialog with a cancel button and a right button; both close it, the right one calls back. */
public class TwoButtonMessageFragment extends SdkFragment {
    private ITwoBtnFragCallback callback;

    public interface ITwoBtnFragCallback {
        void rightClick();

        String getMsg();

        String getRight();
    }

    public static TwoButtonMessageFragment getInstance(ITwoBtnFragCallback callback) {
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogConfig();
        View view = inflater.inflate(R.layout.epaysdk_base_message, container, false);
        ((TextView) view.findViewById(R.id.epaysdk_base_msg)).setText(callback.getMsg());
        View left = view.findViewById(R.id.epaysdk_base_left);
        // Made visible here; TitleMessageFragment, which uses the same layout, never touches this
        // button.
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no callback method is called.
                dismissAllowingStateLoss();
            }
        });
        Button right = view.findViewById(R.id.epaysdk_base_right);
        right.setText(callback.getRight());
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // rightClick runs after the dismiss has been requested.
                callback.rightClick();
            }
        });
        return view;
    }
}
