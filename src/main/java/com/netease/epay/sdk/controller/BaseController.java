/*
 * Base of the routed flows. It holds the start json and the callback, and ends a flow in exit,
 * which the default deal reaches directly.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

/** A module's flow: started by ControllerRouter, ended by deal. */
public abstract class BaseController {
    protected JSONObject json;
    protected ControllerCallback callback;

    public BaseController(JSONObject json, ControllerCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    /** Opens the module's first screen. */
    public abstract void start(Context context);

    public void deal(BaseEvent event) {
        // By default the flow ends with the event's code and message and no extra data.
        exit(event, null);
    }

    /** Unregisters, finishes the event's activity if any and hands the callback the result. */
    protected void exit(BaseEvent event, JSONObject otherParams) {
        // Unregistering first means that an activity whose onDestroy asks the router for this
        // controller, as AddCardActivity does, finds none and does not report a second time.
        ControllerRouter.remove(this);
        if (event.activity != null) {
            event.activity.finish();
        }
        // With a null callback the result is simply not delivered.
        if (callback != null) {
            callback.dealResult(new ControllerResult(event.code, event.msg, otherParams));
        }
    }
}
