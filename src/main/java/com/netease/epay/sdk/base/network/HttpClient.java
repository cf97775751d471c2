/*
 * Sends each request on its own new thread, blocks there for the HTTP exchange, then posts the
 * outcome back to the main looper. post builds the address from the epay.server system property,
 * writes the JSON body and reads either the normal or the error stream, so any answer body is
 * parsed as JSON. Failures of any kind become a network-error response instead of an exception.
 * deliver drops the answer if the activity is going away. On success it parses data into the
 * callback's generic type; otherwise it routes by code to the callback's failure hooks.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.netease.epay.sdk.NetCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the payment server (system property "epay.server") on a background thread
 * and hands the answer to the callback on the main thread, unless the activity is finishing.
 * showLoading is accepted for the callers; this program draws no loading screen.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";

    public static void startRequest(String url, JSONObject body, boolean showLoading, FragmentActivity activity, NetCallback callback) {
        // Unhandled failures are shown to the user by default.
        startRequest(url, body, showLoading, activity, callback, true);
    }

    /** showFailMessage false: an unhandled failure is not shown to the user. */
    public static void startRequest(final String url, final JSONObject body, boolean showLoading,
                                    final FragmentActivity activity, final NetCallback callback, boolean showFailMessage) {
        // The flag is stored on the callback before the thread starts, so it is already in place
        // when deliver runs.
        if (callback != null) {
            callback.showFailMessage = showFailMessage;
        }
        // A fresh, unpooled thread is started per request; nothing here limits how many run at
        // once.
        new Thread(() -> {
            final NewBaseResponse response = post(url, body);
            // The handler is bound to the main looper, so callbacks always run on the main thread,
            // whichever thread called startRequest.
            new Handler(Looper.getMainLooper()).post(() -> deliver(response, activity, callback));
        }, "epay-http").start();
    }

    private static NewBaseResponse post(String url, JSONObject body) {
        // url is appended directly, with no separator added. For example, url "a/b" with no
        // property set gives the default base followed by a/b.
        String address = System.getProperty("epay.server", "http://127.0.0.1:8765/") + url;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            // Connecting and reading each wait at most 15 seconds; a timeout throws and ends in
            // the network-error answer below.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // setDoOutput makes the connection send a body, and HttpURLConnection then uses POST
            // instead of GET.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                // A null body is sent as an empty JSON object, {}.
                out.write(String.valueOf(body == null ? new JSONObject() : body).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Status 400 and above reads the error stream, so a server error body that has a code
            // field still reaches the callback. getErrorStream may return null, and the loop below
            // checks for that.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 or 0; a null stream leaves bytes
                // empty.
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            // An empty or non-JSON body throws JSONException here and falls into the catch.
            JSONObject raw = new JSONObject(bytes.toString("UTF-8"));
            // A missing code or message field becomes an empty string through optString.
            return new NewBaseResponse(raw.optString("code"), raw.optString("message"), raw);
        } catch (Exception e) {
            // The stack trace is only logged; the caller sees just the network-error response.
            Log.w(TAG, address + " failed", e);
            // Any exception, whether from a bad URL, a failed connection or an unparseable body,
            // maps to CODE_NET_ERROR with a fixed message and an empty raw object. So raw is never
            // null in a response built here.
            return new NewBaseResponse(NetCallback.CODE_NET_ERROR, "网络异常，请稍后重试", new JSONObject());
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(NewBaseResponse response, FragmentActivity activity, NetCallback callback) {
        // Nothing is called when there is no callback, or when the activity is finishing or
        // destroyed, so no UI work runs for a dead screen. A null activity still gets delivery.
        if (callback == null || activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        // onResponseArrived runs first for every delivered answer, success or not.
        callback.onResponseArrived();
        if (NetCallback.CODE_SUCCESS.equals(response.code)) {
            Object bean = null;
            try {
                // A missing data field is parsed as an empty object.
                bean = parse(callback, response.raw.optJSONObject("data"));
            } catch (JsonParseException e) {
                Log.w(TAG, "unreadable answer", e);
                // A Gson failure turns the success into CODE_NET_ERROR but keeps the raw answer,
                // so the answer goes through the failure routing below instead of reaching
                // success.
                response = new NewBaseResponse(NetCallback.CODE_NET_ERROR, "数据解析错误", response.raw);
            }
            // Checked again because the parse step may have replaced the response.
            if (NetCallback.CODE_SUCCESS.equals(response.code)) {
                callback.success(activity, bean);
                return;
            }
        }
        // parseFailureBySelf gets the first chance to handle a failure; when it returns true, the
        // default routing is skipped.
        if (!callback.parseFailureBySelf(response)) {
            if (NetCallback.CODE_LATER_DEAL.equals(response.code)) {
                callback.onLaterDeal(activity, response);
            } else if (NetCallback.CODE_UI_CHANGED.equals(response.code)) {
                callback.onUIChanged(activity, response);
            } else {
                // Every other code, CODE_NET_ERROR included, goes to onUnhandledFail.
                callback.onUnhandledFail(activity, response);
            }
        }
    }

    /** Parses data into the callback's type argument; Object or JSONObject gets the data itself. */
    private static Object parse(NetCallback callback, JSONObject data) {
        if (data == null) {
            data = new JSONObject();
        }
        // Stays Object when no type argument is found, for example for a raw NetCallback subclass.
        Type type = Object.class;
        // Walks up from the callback's runtime class to the class whose direct superclass is
        // NetCallback, so a callback several levels below still finds its argument. For example,
        // for new NetCallback<Card>(){...} the anonymous class's generic superclass is
        // NetCallback<Card>, and type becomes Card.
        for (Class<?> c = callback.getClass(); c != NetCallback.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == NetCallback.class) {
                Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
                // A type variable or wildcard, as in a generic subclass, cannot be resolved here
                // and falls back to Object.
                type = arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                break;
            }
        }
        // Untyped callbacks receive the org.json object itself, not a Gson-built object.
        if (type == Object.class || type == JSONObject.class) {
            return data;
        }
        // The data goes through a string so that Gson can bind it to the resolved type,
        // parameterized types included.
        return new Gson().fromJson(data.toString(), type);
    }
}
