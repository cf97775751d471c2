/*
 * Holds the resource id used as a view-tag key for attaching a risk label to an input view.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.wallet.R;

public class BaseConstants {
    /** View tag key (setTag(int, Object)) of the label risk control reads from an input. */
    public static final int VIEW_TAG_KEY_RISK_LABEL = R.id.epaysdk_view_tag_risk_label;
}
