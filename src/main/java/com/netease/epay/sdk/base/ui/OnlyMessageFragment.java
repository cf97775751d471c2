/*
 * Builds a message dialog with a message only: there is no title, so the title row hides, and
 * there is no callback, so the button just closes it.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;

/** Message dialog with just the message and an OK button. */
public class OnlyMessageFragment extends TitleMessageFragment {

    public static OnlyMessageFragment getInstance(String msg) {
        Bundle args = new Bundle();
        args.putString("msg", msg);
        return fill(new OnlyMessageFragment(), args, null);
    }
}
