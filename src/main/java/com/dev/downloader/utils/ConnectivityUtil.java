package com.dev.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.thread.Worker;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * Answers whether any network, or an unmetered network, is usable, routing each question either to
 * a check on the system ConnectivityManager or to one that first reads a JSON network report from
 * UniBaseUtil. A BaseModel's oversea flag picks the route. init must run first, because it sets
 * the manager and registers a callback that keeps cachedCapabilities current and forwards link
 * changes to Worker. Without a manager the checks report the network as available. Proxy and VPN
 * detection read system properties and interface names.
 */
public class ConnectivityUtil {
    private final static String TAG = ConnectivityUtil.class.getSimpleName();

    private static android.net.ConnectivityManager manager = null;

    /**
     * Runs once per process because of the null check. The callback is only registered on API 21
     * and above, and a failure is only logged, leaving the manager set but cachedCapabilities
     * never filled.
     */
    public static void init(Context context) {
        if (null == manager) {
            manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new android.net.ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            LogUtil.i(TAG, "network onAvailable: " + network + ", " + manager.isActiveNetworkMetered());
                            // Caches the new network's capabilities for isNetworkAvailable on API
                            // 29+, then schedules a delayed network check.
                            cachedCapabilities = manager.getNetworkCapabilities(network);
                            NetworkTimeoutRetryUtil.getInstance().delayNetworkCheck(manager);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            LogUtil.i(TAG, "network onLost: " + network);
                            // Clearing the cache makes the next check query the active network
                            // again.
                            cachedCapabilities = null;
                        }

                        @Override
                        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {//IP 候选域名 等改变
                            super.onLinkPropertiesChanged(network, linkProperties);
                            LogUtil.i(TAG, "network onLinkPropertiesChanged: " + network);
                            // Link changes reach download code only as this message on Worker's
                            // client handler.
                            Worker.getClientInstance().sendEmptyMessage(Worker.MSG_LINK_CHANGED);
                        }

                    });
                } catch (Throwable e) {
                    LogUtil.e(TAG, "registerNetworkCallback: " + e.getMessage());
                    LogUtil.e(TAG, "This is an uncommon but fatal error which means the orbit sdk is not working properly, especially when network status changed.");
                }
            }
        }
    }

    /**
     * Oversea models use only the system check; all other models and a null model first consult
     * the JSON report.
     */
    public static boolean isNetworkAvailable(BaseModel model) {
        if (model != null) {
            if (model.isOversea()) {
                return isNetworkAvailable();
            } else {
                return isNetworkAvailableFrequently();
            }

        } else {
            return isNetworkAvailableFrequently();
        }
    }

    /**
     * Returns true when there is no manager; otherwise false when there is no active network info
     * or it is not available.
     */
    private static boolean isNetworkAvailableLegacy() {
        boolean result = true;
        if (manager != null) {
            android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                result = false;
            }
        }
        return result;
    }
    private static NetworkCapabilities cachedCapabilities = null;

    /**
     * On API 29+ the capabilities come from the callback cache, then from the active network, and
     * if both are missing from the legacy check. Capabilities count as available only with a
     * cellular, Wi-Fi or Ethernet transport, so a network offering only some other transport
     * reports false. Below API 29 both branches use the legacy check.
     */
    private static boolean isNetworkAvailable() {
        boolean result = true;
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NetworkCapabilities cap = cachedCapabilities;
                if (cap == null) {
                    Network network = manager.getActiveNetwork();
                    if (network != null) {
                        cap = manager.getNetworkCapabilities(network);
                    }
                }
                if (cap == null) {
                    result = isNetworkAvailableLegacy();
                } else {
                    if (!cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                            !cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                            !cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        result = false;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = isNetworkAvailableLegacy();
            } else {
                result = isNetworkAvailableLegacy();
            }
        }
        return result;
    }

    /**
     * An empty report returns true without asking the system. "isConnected" false returns false;
     * true or absent falls through to the system check. Any exception, including a null report
     * failing on trim or invalid JSON, also falls back to the system check.
     */
    private static boolean isNetworkAvailableFrequently() {
        boolean result;

        try {
            String networkInfoJson = UniBaseUtil.getNetworkInfoJson().trim();
            if (!TextUtils.isEmpty(networkInfoJson)) {
                JSONObject networkInfo = new JSONObject(networkInfoJson);
                if (networkInfo.has("isConnected")) {
                    boolean isConnected = networkInfo.optBoolean("isConnected");
                    if (!isConnected) {
                        result = false;
                    } else {
                        result = isNetworkAvailable();
                    }
                } else {
                    result = isNetworkAvailable();
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isNetworkAvailableFrequently: " + e);
            result = isNetworkAvailable();
        }

        return result;
    }

    /**
     * Uses the same routing as isNetworkAvailable(BaseModel).
     */
    public static boolean isWifiAvailable(BaseModel model) {
        if (model != null) {
            if (model.isOversea()) {
                return isWifiAvailable();
            } else {
                return isWifiAvailableFrequently();
            }

        } else {
            return isWifiAvailableFrequently();
        }
    }

    /**
     * "Wifi" here means available and not metered, so an unmetered cellular link also passes and a
     * metered Wi-Fi link does not.
     */
    private static boolean isWifiAvailable() {
        if (!isNetworkAvailable()) {
            return false;
        }

        return isActiveNetworkNotMetered();
    }

    private static boolean isWifiAvailableFrequently() {
        if (!isNetworkAvailableFrequently()) {
            return false;
        }

        return isActiveNetworkNotMetered();
    }

    //计费网络对应Metered; 出错或无manager时返回false
    private static boolean isActiveNetworkNotMetered() {
        boolean result = false;
        try {
            if (manager != null) {
                result = !manager.isActiveNetworkMetered();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isActiveNetworkNotMetered: " + e);
        }
        return result;
    }

    /**
     * Needs both a non-empty proxy host and a port property; a missing port becomes -1 and yields
     * false.
     */
    public static boolean isWifiProxy() {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        boolean ret = false;
        if (!TextUtils.isEmpty(proxyAddress) && proxyPort != -1) {
            ret = true;
        }
        if (ret) {
            LogUtil.i(TAG, "current device is in proxy.");
        }
        return ret;
    }

    /**
     * Only interfaces named tun0 or ppp0 count, the scan stops at the first match, and an
     * enumeration failure leaves the result false.
     */
    public static boolean isVPN() {
        boolean result = false;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.getName().equals("tun0") || networkInterface.getName().equals("ppp0")) {
                    result = true;
                    LogUtil.i(TAG, "current device is in VPN.");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
