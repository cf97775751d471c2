/*
 * Builds a JSON configuration string for a project by choosing one of two fixed templates and
 * putting the project id into it. Each template sets a file split limit, an empty HostEntry, fixed
 * address lists for two hosts, and report settings. Only getConfig is public; the templates are
 * private constants.
 */
package com.dev.downloader.constant;

public class ConfigConst {


    /**
     * A region of zero or less selects the domestic template; any positive region selects the
     * oversea one. String.replace swaps every occurrence of the placeholder, so projectId "abc"
     * with region 0 yields the host key "abc.update.domestic.example".
     */
    public static String getConfig(String projectId, int region) {
        if (region <= 0) {
            return DOMESTIC.replace("${PROJECTID}", projectId);
        } else {
            return OVERSEA.replace("${PROJECTID}", projectId);
        }
    }

    //1TB
    private static final String DOMESTIC = "{\n" +
            "    \"FileSplit\":{\n" +
            "        \"limit\": 1099511627776\n" +
            "    },\n" +
            "    \"HostEntry\":{},\n" +
            "    \"HostResolve\":{\n" +
            "        \"httpdns.domestic.example\":[\n" +
            "            \"203.0.113.1\"\n" +
            "        ],\n" +
            "        \"${PROJECTID}.update.domestic.example\":[\n" +
            "            \"203.0.113.2\",\n" +
            "            \"203.0.113.3\"\n" +
            "        ]\n" +
            "    },\n" +
            "    \"Report\":{\n" +
            "        \"enable\":true,\n" +
            "        \"url\":\"https://report.domestic.example/sdk\"\n" +
            "    }\n" +
            "}\n";

    //1TB
    private static final String OVERSEA = "{\n" +
            "    \"FileSplit\":{\n" +
            "        \"limit\": 1099511627776\n" +
            "    },\n" +
            "    \"HostEntry\":{},\n" +
            "    \"HostResolve\":{\n" +
            "        \"httpdns.oversea.example\":[\n" +
            "            \"203.0.113.4\", \"203.0.113.5\"\n" +
            "        ],\n" +
            "        \"${PROJECTID}.update.oversea.example\":[\n" +
            "            \"203.0.113.6\",\"203.0.113.7\",\"203.0.113.8\"\n" +
            "        ]\n" +
            "    },\n" +
            "    \"Report\":{\n" +
            "        \"enable\":true,\n" +
            "        \"url\":\"https://report.oversea.example/sdk\"\n" +
            "    }\n" +
            "}\n";
}
