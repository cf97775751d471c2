/*
 * Feeds option blocks to GlobalOptions.set under an id and checks the report from get and the
 * derived values: the net limit floor, cache swapping, mode, protocols, the wake lock and DNS
 * entries. It also checks the logs that Worker, HttpDnsModel2 and GlobalOptions write. The set and
 * logged helpers are static and package-visible, and ConnectivityTest reuses logged.
 */
package com.dev.downloader;

import static org.junit.Assert.*;

import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.model.GlobalOptions.Mode;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GlobalOptionsTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    static void set(String id, String json) throws Exception {
        // Every single quote becomes a double quote, so tests can write JSON without escapes; a
        // single quote inside a value is turned as well.
        GlobalOptions.set(id, new JSONObject(json.replace('\'', '"')));
    }

    static boolean logged(String tag, String text) {
        // A substring match over every log entry with that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    @Before
    public void init() {
        // Runs before each test with that test's Robolectric application.
        GlobalOptions.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setThenGetReportsBothIds() throws Exception {
        set("game", "{'options':{'backgroundalive':false}}");
        set("game", "{'options':{'netlimit':1048576,'mode':'High','h2':false,'backgroundalive':true,"
                + "'cache':{'enable':true,'capacity':4096,'path':'" + dir + "/a'},'resolve':{'cdn.example':'203.0.113.9'}},"
                + "'appendoptions':{'netlimit':600000}}");
        // The report echoes the options with mode lowered to "high", lists the game's own values
        // under "gameoptions" and keeps appendoptions apart.
        JSONObject report = new JSONObject();
        GlobalOptions.get(report);
        assertEquals("high", report.getJSONObject("options").getString("mode"));
        assertEquals(1048576, report.getJSONObject("gameoptions").getInt("netlimit"));
        assertEquals(600000, report.getJSONObject("appendoptions").getInt("netlimit"));
        // isCacheChanged reports true until getCache is called, then false.
        assertTrue(GlobalOptions.isCacheChanged("game"));
        assertNotNull(GlobalOptions.getCache("game"));
        assertFalse(GlobalOptions.isCacheChanged("game"));
        // h2 false leaves only HTTP/1.1.
        assertEquals(Arrays.asList(Protocol.HTTP_1_1), GlobalOptions.getProtocols());
        // backgroundalive true holds a wake lock, and the later set with false releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(logged("Worker", "mode changed to high"));
        assertTrue(logged("HttpDnsModel2", "cdn.example -> [203.0.113.9]"));
        // The summary log reads id{netlimit: n, cache: enable#capacity#path}.
        assertTrue(logged("GlobalOptions", "game{netlimit: 1048576, cache: true#4096#" + dir + "/a}"));
        set("game", "{'options':{'backgroundalive':false}}");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void netlimitFloorAndAbsentMark() throws Exception {
        // Traced in order: 524288 is kept; -999 and the absent key keep that 524288; 524287 is
        // below the floor and gives 0; -5 then keeps the 0.
        String[] passed = {"'netlimit':524288", "'netlimit':-999", "", "'netlimit':524287", "'netlimit':-5"};
        int[] kept = {524288, 524288, 524288, 0, 0};
        for (int i = 0; i < kept.length; i++) {
            set("n", "{'options':{" + passed[i] + "}}");
            assertEquals(kept[i], GlobalOptions.getNetLimit("n"));
        }
    }

    @Test
    public void cacheSwapAndClean() throws Exception {
        // A local server whose max-age 600 reply lets OkHttp store the response in the cache.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Cache-Control", "max-age=600");
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes());
            ex.close();
        });
        server.start();
        String on = "{'options':{'cache':{'enable':true,'capacity':65536,'path':'" + dir + "/%s'%s}}}";
        try {
            set("c", String.format(on, "a", ""));
            Cache cache = GlobalOptions.getCache("c");
            new OkHttpClient.Builder().cache(cache).build().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/f").build()).execute().body().string();
            // The fetched URL is now in the cache.
            assertTrue(cache.urls().hasNext());

            set("c", String.format(on, "a", ",'clean':true"));   // same path and size: kept, emptied
            // Same path and capacity with clean: not a change, the same Cache object, and its
            // entries are gone.
            assertFalse(GlobalOptions.isCacheChanged("c"));
            assertSame(cache, GlobalOptions.getCache("c"));
            assertFalse(cache.urls().hasNext());

            set("c", String.format(on, "b", ""));                 // new path: swapped
            // A new path swaps in a new Cache and reports a change.
            assertTrue(GlobalOptions.isCacheChanged("c"));
            assertNotSame(cache, GlobalOptions.getCache("c"));
            assertEquals("true#65536#" + dir + "/b", GlobalOptions.cache2String("c"));

            set("c", "{'options':{'cache':{'enable':true}}}");     // no capacity: off
            assertTrue(GlobalOptions.isCacheChanged("c"));
            // enable without a capacity turns the cache off, shown as "false##".
            assertEquals("false##", GlobalOptions.cache2String("c"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void modeMatchesIgnoringCaseOnly() throws Exception {
        set("m", "{'options':{'mode':'EXTREME'}}");
        // Mode names match regardless of case, so EXTREME gives Extreme.
        assertEquals(Mode.Extreme, GlobalOptions.mode);
        set("m", "{'options':{'mode':'none'}}");
        set("m", "{'options':{'mode':'turbo'}}");
        set("m", "{'appendoptions':{'mode':'low'}}");
        // Unknown names and a mode given only in appendoptions leave Extreme in place; Low then
        // switches it.
        assertEquals(Mode.Extreme, GlobalOptions.mode);
        set("m", "{'options':{'mode':'Low'}}");
        assertEquals(Mode.Low, GlobalOptions.mode);
    }

    @Test
    public void blockWithoutH2TurnsItBackOn() throws Exception {
        set("h", "{'options':{'h2':false}}");
        set("h", "{'appendoptions':{}}");
        // An appendoptions-only block keeps h2 off.
        assertEquals(Arrays.asList(Protocol.HTTP_1_1), GlobalOptions.getProtocols());
        set("h", "{'options':{}}");
        // An options block without h2 turns it back on: QUIC, HTTP/2, then HTTP/1.1.
        assertEquals(Arrays.asList(Protocol.QUIC, Protocol.HTTP_2, Protocol.HTTP_1_1), GlobalOptions.getProtocols());
    }
}
