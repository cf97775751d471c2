/*
 * Plain result holder whose isSuccess is fixed from the code when it is built.
 */
package com.netease.epay.sdk.controller;

import org.json.JSONObject;

/** How a module ended: code ("000000" is success), message and what the module hands back. */
public class ControllerResult {
    public String code;
    public String msg;
    public boolean isSuccess;
    public JSONObject otherParams;

    public ControllerResult(String code, String msg, JSONObject otherParams) {
        this.code = code;
        this.msg = msg;
        // Only the exact string "000000" counts as success; a null code gives false.
        this.isSuccess = "000000".equals(code);
        this.otherParams = otherParams;
    }
}
