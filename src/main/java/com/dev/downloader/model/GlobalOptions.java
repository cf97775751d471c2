/*
 * Keeps process-wide download options in static state: a per-id map of ClientOptions (net limit,
 * response cache), a global Mode, an HTTP/2 switch and a background-alive flag. init creates
 * optionsMap, which every other accessor reads, so it must run before them. set parses the
 * "appendoptions" object into the "append" entry and the "options" object into the entry for the
 * caller's id, then logs everything. Download code reads the result through getCache,
 * isCacheChanged, getNetLimit and getProtocols. get(JSONObject) serializes the options back into a
 * response.
 */
package com.dev.downloader.model;

import android.content.Context;
import android.text.TextUtils;

import com.dev.downloader.constant.Version;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.ContextRef;
import com.dev.downloader.utils.LogUtil;
import com.dev.downloader.utils.Untitles;
import com.netease.ntunisdk.kas.DaemonUtil;
import okhttp3.Cache;
import okhttp3.Protocol;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalOptions {
    private static final String TAG = "GlobalOptions";
    /**
     * Global, not per id; changed only when set receives a recognised mode, which is also pushed
     * to Worker.
     */
    public static Mode mode = Mode.Default;

    /**
     * Parsed by comparing the lowercased "mode" option with each value; None doubles as the "no
     * match" marker and is never applied.
     */
    public enum Mode {
        None("none"),
        Low("low"),
        Default("default"),
        High("high"),
        Extreme("extreme");

        public String value;
   
        Mode(String value) {
            this.value = value;
        }
    }

    /**
     * Chooses between the QUIC/HTTP2/HTTP1.1 list and HTTP/1.1 alone in getProtocols.
     */
    private static boolean h2Enable = true;

    private static final List<Protocol> quic_all = Arrays.asList(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1);
    private static final List<Protocol> h1_1 = Collections.singletonList(Protocol.HTTP_1_1);

    /**
     * cacheChanged becomes true whenever cacheInternal is replaced or dropped, and getCache resets
     * it, so a consumer sees each change once.
     */
    public static final class ClientOptions {
        public int netlimit = 0;
        public boolean cacheChanged = false;
        public Cache cacheInternal = null;
    }

    private static String defaultCacheFolderPath = null;
    /**
     * Calling init again replaces optionsMap with a map holding only a fresh "default" entry,
     * discarding earlier per-id options.
     */
    public static void init(Context context) {
        ContextRef.getInstance(context);
        if (new File(context.getExternalFilesDir(null), H2CloseFileName).isFile()) {//创建文件禁用h2
            h2Enable = false;
        }

        defaultCacheFolderPath = new File(context.getExternalCacheDir(), "orbit.response.cache").getPath();

        optionsMap = new HashMap<>();
        optionsMap.put("default", new ClientOptions());
    }

    public static boolean kasEnable = false;

    /**
     * The append options are applied before the id's own options, so when id is "append" the
     * second call can overwrite netlimit and cache settings from the first.
     */
    public static void set(String id, JSONObject params) throws JSONException {
        setClientOptions("append", "appendoptions", params);
        setClientOptions(id, "options", params);
        print();
    }

    public static HashMap<String, ClientOptions> optionsMap;

    /**
     * A null or empty id maps to "default". Unknown ids get a new ClientOptions stored on first
     * lookup, so reads never return null but do grow the map.
     */
    private static ClientOptions get(String id) {
        if (TextUtils.isEmpty(id)) {
            id = "default";
        }

        if (!optionsMap.containsKey(id)) {
            optionsMap.put(id, new ClientOptions());
        }
        return optionsMap.get(id);
    }

    /**
     * Each group (netlimit, cache, mode, h2, resolve, backgroundalive) is optional; absent keys
     * leave the current value, except h2.
     */
    private static void setClientOptions(String id, String key, JSONObject params) {
        JSONObject optionsParams = params.optJSONObject(key);
        if (optionsParams == null) {
            return;
        }

        ClientOptions client = get(id);

        // -999 marks a missing key. Example: 0 is stored as 0, 600000 is kept, while 100000 or any
        // negative value is below 524288 and is stored as 0 with a warning.
        int netlimit = optionsParams.optInt("netlimit", -999);
        if (-999 != netlimit) {
            if (netlimit != 0 && MIN_NETLIMIT > netlimit) {
                LogUtil.w(TAG, "netlimit should not be less than " + MIN_NETLIMIT + ", but passed " + netlimit + ". netlimit reset to 0 now");
                client.netlimit = 0;
            } else {
                client.netlimit = netlimit;
            }
        }

        JSONObject cacheParams = optionsParams.optJSONObject("cache");
        if (cacheParams != null) {
            // A missing capacity reads as 0, which forces enable to false even when "enable" is
            // true.
            long capacity = cacheParams.optLong("capacity");
            boolean enable = cacheParams.optBoolean("enable") && capacity > 0;
            boolean clean = cacheParams.optBoolean("clean");
            File path = new File(cacheParams.optString("path", defaultCacheFolderPath));

            if (enable) {
                changeIfNeed(client, path, capacity, clean);
            } else {
                if (client.cacheInternal != null) {
                    if (clean) {
                        cleanCache(client.cacheInternal);
                    }

                    client.cacheInternal = null;
                    client.cacheChanged = true;
                } else if (clean) {
                    // With no live cache, a throwaway Cache of size 1 over the path exists only to
                    // evict what is stored there, and is closed after.
                    try (Cache temp = new Cache(path, 1)) {
                        cleanCache(temp);
                    } catch (IOException e) {
                        LogUtil.w(TAG, "cache.close: " + e);
                    }
                }
            }
        }

        if ("append".equalsIgnoreCase(id)) {//append不需要下列配置
            return;
        }

        // optString gives "" for a missing key, so an absent mode skips this block; an unmatched
        // value leaves mode None and nothing changes.
        String modeValue = optionsParams.optString("mode").toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(modeValue)) {
            Mode mode = Mode.None;
            for (Mode item : Mode.values()) {
                if (TextUtils.equals(item.value, modeValue)) {
                    mode = item;
                }
            }

            if (Mode.None != mode) {
                GlobalOptions.mode = mode;
                Worker.changeMode(GlobalOptions.mode);
            }
        }

        // Applied on every non-append options object, so one without "h2" turns HTTP/2 back on
        // even if init disabled it through the file.
        h2Enable = optionsParams.optBoolean("h2", true);

        JSONObject resolveParams = optionsParams.optJSONObject("resolve");
        if (resolveParams != null) {
            Iterator<String> iterator = resolveParams.keys();
            while (iterator.hasNext()) {
                String host = iterator.next();
                // Each host maps to a single address string, passed on as a one-element array.
                HttpDnsModel2.update(host, new String[]{resolveParams.optString(host)});
            }
        }
        if (optionsParams.has("backgroundalive")) {
            boolean backgroundalive = optionsParams.optBoolean("backgroundalive");
            // DaemonUtil is only called when the flag actually flips, so repeating the same value
            // does nothing.
            if (kasEnable != backgroundalive) {
                kasEnable = backgroundalive;
                if (kasEnable) {
                    DaemonUtil.init(ContextRef.getInstance(null).get());
                } else {
                    DaemonUtil.disable();
                }
            }
        }
    }

    /**
     * An existing cache is evicted before any comparison, so clean takes effect even when the
     * cache is kept. A new Cache is built only when there is none, the directory differs (compared
     * ignoring case) or the capacity differs; the second clean then empties whatever is stored at
     * the new path.
     */
    private static void changeIfNeed(ClientOptions options, File path, long capacity, boolean clean) {
        if (clean && options.cacheInternal != null) {
            cleanCache(options.cacheInternal);
        }

        //path,capacity改变
        if (options.cacheInternal == null
                || (!options.cacheInternal.directory().getPath().equalsIgnoreCase(path.getPath()))
                || options.cacheInternal.maxSize() != capacity) {
            options.cacheInternal = new Cache(path, capacity);

            if (clean) {
                cleanCache(options.cacheInternal);
            }

            options.cacheChanged = true;
        }
    }

    /**
     * Null caches are ignored and eviction IOExceptions are only logged, so cleaning never aborts
     * option parsing.
     */
    private static void cleanCache(Cache cache) {
        if (cache != null) {
            try {
                cache.evictAll();
            } catch (IOException e) {
                LogUtil.w(TAG, "cache.evict: " + e);
            }
        }
    }

    /**
     * Writes fixed identifying fields, then the default entry's netlimit and the global mode under
     * "options". Every other id gets only its netlimit, under the key id + "options"; for example,
     * id "abc" becomes "abcoptions". The get("default") call creates that entry if it is missing.
     */
    public static void get(JSONObject response) throws JSONException {
        if (response == null) {
            return;
        }

        response.putOpt("filename", "__DOWNLOAD_OPTIONS__");
        response.putOpt("filepath", "__DOWNLOAD_OPTIONS__");
        response.putOpt("type", "global");
        response.putOpt("code", 0);
        response.putOpt("version", Version.value);
        response.putOpt("error", "");

        ClientOptions client = get("default");
        JSONObject options = new JSONObject();
        options.putOpt("netlimit", client.netlimit);
        options.putOpt("mode", mode.value);
        response.putOpt("options", options);

        for (Map.Entry<String,ClientOptions> entry : optionsMap.entrySet()) {
            String key = entry.getKey();
            if (Untitles.equalsIgnoreCase(key, "default")) {
                continue;
            }

            ClientOptions idClient = entry.getValue();
            JSONObject idOptions = new JSONObject();
            idOptions.putOpt("netlimit", idClient.netlimit);
            response.putOpt(key + "options", idOptions);
        }
    }

    /**
     * Entries with a positive netlimit are logged at warning level, all others at info.
     */
    private static void print(String id, ClientOptions options) {
        String logString = "" + id + "{netlimit: " + options.netlimit + ", cache: " + cache2String(options) + "}";
        if (options.netlimit > 0) {
            LogUtil.w(TAG, logString);
        } else {
            LogUtil.i(TAG, logString);
        }
    }

    public static void print() {
        for (Map.Entry<String, GlobalOptions.ClientOptions> item : optionsMap.entrySet()) {
            print(item.getKey(), item.getValue());
        }
        LogUtil.i(TAG, "mode: " + mode + ", h2: " + h2Enable + ", version: "+Version.value+", backgroundalive: " + kasEnable);
        LogUtil.i(TAG, "UA: " + Version.UA);
    }

    public static List<Protocol> getProtocols() {
        return h2Enable ? quic_all : h1_1;
    }

    /**
     * Format is "true#<maxSize>#<directory>" when a cache exists, otherwise "false##"; looking up
     * an unknown id creates its entry.
     */
    public static String cache2String(String id) {
        ClientOptions options = get(id);

        if (options.cacheInternal == null) {
            return "false##";
        }
        return "true#" + options.cacheInternal.maxSize() + "#" + options.cacheInternal.directory();
    }

    public static String cache2String(ClientOptions options) {
        if (options.cacheInternal == null) {
            return "false##";
        }
        return "true#" + options.cacheInternal.maxSize() + "#" + options.cacheInternal.directory();
    }

    /**
     * Clearing cacheChanged here means isCacheChanged must be checked before this call to learn
     * whether the cache was swapped.
     */
    public static Cache getCache(String id) {
        ClientOptions options = get(id);
        options.cacheChanged = false;
        return options.cacheInternal;
    }

    public static boolean isCacheChanged(String id) {
        ClientOptions options = get(id);
        return options.cacheChanged;
    }

    public static int getNetLimit(String id) {
        ClientOptions options = get(id);
        return options.netlimit;
    }

    // smallest accepted non-zero netlimit; smaller values are reset to 0
    private static final int MIN_NETLIMIT = 512*1024;
    private static final String H2CloseFileName= "orbit_h2_close";
}
