// Stand-in for the host game SDK's module manager (com.netease.ntunisdk, not to be had): extendFunc
// answers the device-info methodIds the downloader sends, read from this Android device.
package com.netease.ntunisdk.modules.api;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ModulesManager {
    private static final ModulesManager inst = new ModulesManager();
    /** One transaction id per run of the process. */
    private static final String transId = UUID.randomUUID().toString();

    public static ModulesManager getInst() {
        return inst;
    }

    /** Answers the json's "methodId"; an unknown one answers "". */
    public String extendFunc(String module, String object, String json) {
        String methodId;
        try {
            methodId = new JSONObject(json).optString("methodId");
        } catch (JSONException e) {
            return "";
        }
        switch (methodId) {
            case "getTransId":
                return transId;
            case "getUDID":
                return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
            case "getTimeZone":
                return TimeZone.getDefault().getID();
            case "getAreaZone":
                return Locale.getDefault().getCountry();
            case "getNetworkInfoJson": {
                NetworkInfo info = manager().getActiveNetworkInfo();
                return "{\"isConnected\":" + (info != null && info.isConnected()) + ",\"type\":\"" + typeOf(info) + "\"}";
            }
            case "getNetworkType4Downloader": {
                Network network = manager().getActiveNetwork();
                NetworkCapabilities cap = network == null ? null : manager().getNetworkCapabilities(network);
                if (cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
                if (cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
                if (cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
                return "unknown";
            }
            case "getNetworkType":
                return typeOf(manager().getActiveNetworkInfo());
            default:
                return "";
        }
    }

    private static String typeOf(NetworkInfo info) {
        if (info == null) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return "ethernet";
        return "mobile";
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
