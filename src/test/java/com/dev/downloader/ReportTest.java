/*
 * Checks the downloader's configuration and reporting helpers under Robolectric. It covers
 * ConfigConst's per-region host tables, the device, app and network fields UniBaseUtil.setOnStart
 * writes into a ReportInfo, and the name getNetworkType falls back to. The only shared state is
 * the application context held in app.
 */
package com.dev.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import com.dev.downloader.constant.ConfigConst;
import com.dev.downloader.constant.Version;
import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.utils.UniBaseUtil;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void configByRegion() throws Exception {
        // Region 0 gives a host table with two addresses for the domestic host, and region -1 must
        // produce exactly the same JSON text.
        JSONObject domestic = new JSONObject(ConfigConst.getConfig("g37", 0));
        assertEquals(2, domestic.getJSONObject("HostResolve").getJSONArray("g37.update.domestic.example").length());
        assertEquals(domestic.toString(), new JSONObject(ConfigConst.getConfig("g37", -1)).toString());
        // Region 2 selects the oversea table, whose host maps to three addresses.
        JSONObject oversea = new JSONObject(ConfigConst.getConfig("g37", 2));
        assertEquals(3, oversea.getJSONObject("HostResolve").getJSONArray("g37.update.oversea.example").length());
    }

    @Test
    public void setOnStartFillsReport() throws Exception {
        // Initialised before setOnStart, which is then expected to fill context-derived fields
        // such as bundleid and appExtPath.
        GlobalOptions.init(app);
        ReportInfo report = new ReportInfo();
        UniBaseUtil.setOnStart(report);
        assertEquals("android", report.os_name);
        assertEquals(Build.MODEL, report.mobile_type);
        // getTransId must give the same id on every call, since the report's copy is compared with
        // a fresh call.
        assertEquals(UniBaseUtil.getTransId(), report.transid);
        assertFalse(report.transid.isEmpty() || report.udid.isEmpty());
        // Robolectric's default active network is expected to be reported as cellular.
        assertEquals("cellular", report.network);
        assertEquals(TimeZone.getDefault().getID(), report.timezone);
        assertEquals(Locale.getDefault().getCountry(), report.areazone);
        assertEquals("3.7.1", report.udt_ver);
        assertEquals(app.getPackageName(), report.bundleid);
        assertEquals(app.getExternalFilesDir(null).getPath(), report.appExtPath);
        assertTrue(new JSONObject(UniBaseUtil.getNetworkInfoJson()).getBoolean("isConnected"));
        // The SDK debug switch is expected to mirror the app's FLAG_DEBUGGABLE bit.
        assertEquals((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, UniBaseUtil.isUniSdkDebugOn());
        assertEquals("Orbit/3.7.1 (android " + Build.VERSION.RELEASE + ")", Version.UA);
    }

    @Test
    public void networkTypeFallsBackWhenDownloaderOneIsUnknown() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with no transports leave the first detection unable to name the network,
        // and getNetworkType is then expected to answer mobile.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals("mobile", UniBaseUtil.getNetworkType());
    }
}
