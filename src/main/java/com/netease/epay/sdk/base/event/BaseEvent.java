/*
 * Carries a flow's result code, an optional message, the activity and any payload object. The
 * shorter constructors all delegate to the three-argument one, which leaves every part they omit
 * null.
 */
package com.netease.epay.sdk.base.event;

import androidx.fragment.app.FragmentActivity;

/** How a flow ends: handed to BaseController.deal. */
public class BaseEvent {
    public String code;
    public String msg;
    public FragmentActivity activity;
    /**
     * Extra payload; no constructor sets it, so callers assign it directly.
     */
    public Object obj;

    public BaseEvent(String code) {
        this(code, null, null);
    }

    public BaseEvent(String code, String msg) {
        this(code, msg, null);
    }

    public BaseEvent(String code, FragmentActivity activity) {
        this(code, null, activity);
    }

    public BaseEvent(String code, String msg, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.activity = activity;
    }
}
