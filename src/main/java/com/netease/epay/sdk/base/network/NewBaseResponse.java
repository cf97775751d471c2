/*
 * Immutable result of one request. HttpClient builds it from the answer's code and message and
 * keeps the full JSON in raw for callers that need other fields.
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/** A server answer: its code, message and the whole answer JSON. */
public class NewBaseResponse {
    public final String code;
    public final String message;
    public final JSONObject raw;

    public NewBaseResponse(String code, String message, JSONObject raw) {
        this.code = code;
        this.message = message;
        this.raw = raw;
    }
}
