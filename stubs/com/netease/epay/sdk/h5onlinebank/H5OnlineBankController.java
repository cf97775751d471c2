// Stand-in for the online-bank (H5) payment module, which this program does not hold: in place of
// the bank's web page it loads json's url with json's params (a query string) from the server
// stand-in and answers its callback with that page's code and message ("000000": paid).
package com.netease.epay.sdk.h5onlinebank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class H5OnlineBankController extends BaseController {
    public H5OnlineBankController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
    }

    @Override
    public void start(Context context) {
        String params = json.optString("params");
        String url = json.optString("url") + (params.isEmpty() ? "" : "?" + params);
        new Thread(() -> {
            BaseEvent event;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    JSONObject page = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    event = new BaseEvent(page.optString("code"), page.optString("message"));
                }
            } catch (Exception e) {
                event = new BaseEvent(NetCallback.CODE_NET_ERROR, "网络异常，请稍后重试");
            }
            BaseEvent result = event;
            new Handler(Looper.getMainLooper()).post(() -> deal(result));
        }, "epay-h5onlinebank").start();
    }
}
