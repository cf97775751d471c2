/*
 * Plain holder of the fields reported with a download: device, OS and network facts, ids and SDK
 * versions, with is_mumu the only flag. Fields stay null or false until set.
 */
package com.dev.downloader.model;

/** Device and app facts sent with a download's report (filled by UniBaseUtil.setOnStart). */
public class ReportInfo {
    public String os_name;
    public String mobile_type;
    public String os_ver;
    public String transid;
    public String udid;
    public String network_isp;
    public String network;
    public String timezone;
    public String areazone;
    public String udt_ver;
    public String unisdk_ver;
    public String app_channel;
    public String bundleid;
    public String appExtPath;
    public boolean is_mumu;
}
