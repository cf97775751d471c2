/*
 * Calls the downloader SDK's static helpers directly, with no screen. It initialises options and
 * connectivity with the host as context, stores one project's options and reads them back. It then
 * prints a project config, connectivity checks for two regions and for no model, and a filled
 * device report. The two init calls come before any option or connectivity call.
 */
package example;

import androidx.fragment.app.FragmentActivity;

import com.dev.downloader.constant.ConfigConst;
import com.dev.downloader.constant.Version;
import com.dev.downloader.model.BaseModel;
import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.utils.ConnectivityUtil;
import com.dev.downloader.utils.UniBaseUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/** The Downloader part of the README's example. */
class DownloaderExample {
    static void run(FragmentActivity host) throws Exception {
        GlobalOptions.init(host);
        ConnectivityUtil.init(host);
        GlobalOptions.set("game", new JSONObject("{\"options\":{\"netlimit\":1048576,\"mode\":\"high\",\"h2\":false,"
                + "\"cache\":{\"enable\":true,\"capacity\":10485760}},\"appendoptions\":{\"netlimit\":600000}}"));
        JSONObject options = new JSONObject();
        // get fills the object passed in rather than returning a new one.
        GlobalOptions.get(options);
        System.out.println("== download options: " + options + "; game cache " + GlobalOptions.cache2String("game")
                + ", protocols " + GlobalOptions.getProtocols());
        System.out.println("== download config for project g37 (domestic): " + new JSONObject(ConfigConst.getConfig("g37", 0)));
        // Only oversea sets region to 1. domestic keeps the default, so the prints compare both
        // regions and the null model.
        BaseModel oversea = new BaseModel(), domestic = new BaseModel();
        oversea.region = 1;
        System.out.println("== connectivity: network oversea " + ConnectivityUtil.isNetworkAvailable(oversea)
                + ", domestic " + ConnectivityUtil.isNetworkAvailable(domestic)
                + ", no model " + ConnectivityUtil.isNetworkAvailable(null)
                + "; wifi oversea " + ConnectivityUtil.isWifiAvailable(oversea) + ", domestic " + ConnectivityUtil.isWifiAvailable(domestic)
                + "; proxy " + ConnectivityUtil.isWifiProxy() + ", vpn " + ConnectivityUtil.isVPN());
        // setOnStart fills the fresh report in place, and Gson then prints its fields as JSON.
        ReportInfo report = new ReportInfo();
        UniBaseUtil.setOnStart(report);
        System.out.println("== device report: " + new Gson().toJson(report) + ", debug " + UniBaseUtil.isUniSdkDebugOn() + ", UA " + Version.UA);
    }
}
