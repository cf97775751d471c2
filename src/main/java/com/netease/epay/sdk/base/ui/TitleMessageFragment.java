/*
 * Message dialog whose text comes from its arguments (title, msg, linkfyAll) and whose callback is
 * a plain field set by fill. Builder collects both and fill attaches them, so subclasses such as
 * OnlyMessageFragment reuse the same layout and click handling. The callback lives only in the
 * field, not in the arguments, so it is null on a fragment the system recreated.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.wallet.R;

/** Message dialog with an optional title and one button, which closes it and calls the callback. */
public class TitleMessageFragment extends SdkFragment {
    /**
     * Package-private so that fill can set it on any subclass; null means the button only closes
     * the dialog.
     */
    ITitleMsgCallback callback;

    public interface ITitleMsgCallback {
        void doneClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogConfig();
        View view = inflater.inflate(R.layout.epaysdk_base_message, container, false);
        // Missing arguments read as empty, so the title and message stay blank.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = view.findViewById(R.id.epaysdk_base_title);
        title.setText(args.getString("title"));
        // An empty or missing title hides the title row entirely.
        title.setVisibility(TextUtils.isEmpty(args.getString("title")) ? View.GONE : View.VISIBLE);
        TextView msg = view.findViewById(R.id.epaysdk_base_msg);
        msg.setText(args.getString("msg"));
        // Linkify runs after setText because it scans the text already set.
        if (args.getBoolean("linkfyAll")) {
            Linkify.addLinks(msg, Linkify.ALL);
        }
        view.findViewById(R.id.epaysdk_base_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the button close the dialog even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.doneClick();
                }
            }
        });
        return view;
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private ITitleMsgCallback callback;

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMsg(String msg) {
            args.putString("msg", msg);
            return this;
        }

        /** Turns links of every kind (web, mail, phone, map) in the message into links. */
        public Builder setLinkfyAll(boolean linkfyAll) {
            args.putBoolean("linkfyAll", linkfyAll);
            return this;
        }

        public Builder setCallback(ITitleMsgCallback callback) {
            this.callback = callback;
            return this;
        }

        public TitleMessageFragment build() {
            return fill(new TitleMessageFragment(), args, callback);
        }
    }

    /**
     * Generic so that subclass factories get their own type back; sets the arguments and callback
     * on the new fragment before it is shown.
     */
    static <T extends TitleMessageFragment> T fill(T fragment, Bundle args, ITitleMsgCallback callback) {
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }
}
