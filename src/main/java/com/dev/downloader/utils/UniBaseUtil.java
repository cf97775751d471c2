/*
 * Reads device and environment data through ModulesManager.extendFunc, always with a fixed module
 * and object name, each call choosing a device-info method by the "methodId" in its JSON argument.
 * setOnStart combines these calls with Build fields, SdkMgr and the stored context to fill a
 * ReportInfo. isUniSdkDebugOn reads a flag from the base SDK.
 */
package com.dev.downloader.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dev.downloader.constant.Version;
import com.dev.downloader.model.ReportInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.api.ModulesManager;

public class UniBaseUtil {
    private final static String TAG = UniBaseUtil.class.getSimpleName();

    private final static String ModuleName = "orbit3.7.1";
    private final static String ObjectName = "deviceInfo";

    public static String getTransId() {
        return ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getTransId\"}");
    }

    public static String getNetworkInfoJson() {
        return ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getNetworkInfoJson\"}");
    }

    /**
     * Prefers the downloader-specific network type and falls back to the generic one when that is
     * empty or contains "unknow".
     */
    public static String getNetworkType() {
        final String downloaderNetworkType = ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getNetworkType4Downloader\"}");
        String networktype;
        if (TextUtils.isEmpty(downloaderNetworkType) || downloaderNetworkType.contains("unknow")) {
            networktype = ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getNetworkType\"}");
        } else {
            networktype = downloaderNetworkType;
        }
        return networktype;
    }

    //开始下载任务前, 收集设备与应用信息
    public static void setOnStart(ReportInfo reportInfo) {
        // A null report is ignored. Each try block fills a group of fields, so a failure skips the
        // rest of its group but not later groups. The network, timezone and areazone calls sit
        // outside any try, so their exceptions propagate to the caller.
        if (reportInfo == null) {
            return;
        }
        reportInfo.os_name = "android";
        reportInfo.mobile_type = Build.MODEL;
        reportInfo.os_ver = Build.VERSION.RELEASE;

        try {
            reportInfo.transid = getTransId();
            reportInfo.udid = ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getUDID\"}");
            // A fixed string is stored instead of a looked-up carrier.
            reportInfo.network_isp = "LawNotPermitted";
        } catch (Exception e) {
        }

        reportInfo.network = getNetworkType();
        reportInfo.timezone = ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getTimeZone\"}");
        reportInfo.areazone = ModulesManager.getInst().extendFunc(ModuleName, ObjectName, "{\"methodId\":\"getAreaZone\"}");

        reportInfo.udt_ver = Version.value;
        try {
            reportInfo.unisdk_ver = SdkMgr.getBaseVersion();
            reportInfo.app_channel = SdkMgr.getInst().getAppChannel();
        } catch (Throwable e) {
            LogUtil.w(TAG, ""+e);
        }
        try {
            reportInfo.bundleid = ContextRef.getInstance(null).get().getPackageName();
            reportInfo.appExtPath = ContextRef.getInstance(null).get().getExternalFilesDir(null).getPath();
            reportInfo.is_mumu = TextUtils.equals(Build.ID, "V417IR");
        } catch (Throwable e) {
            LogUtil.w(TAG, ""+e);
        }
    }

    /**
     * Returns false when reading the flag throws, for example when the SDK class is absent.
     */
    public static boolean isUniSdkDebugOn() {
        boolean isDebugMode = false;
        try {
            isDebugMode = UniSdkUtils.isDebug;
        } catch (Throwable e) {
            LogUtil.w(TAG, ""+e);
        }

        return isDebugMode;
    }
}
