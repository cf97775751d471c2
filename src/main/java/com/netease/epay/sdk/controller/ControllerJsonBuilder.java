/*
 * Builds the JSONObject that each route's controller reads. Every method hands its keys and values
 * to one shared helper.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import org.json.JSONObject;

/** Start parameters of the routed modules. */
public class ControllerJsonBuilder {

    public static JSONObject getDepositWithdrawJson(boolean isFromWallet) {
        return json("isFromWallet", isFromWallet);
    }

    /** From the "CBG_WALLET" page: the wallet type and the amount that can be withdrawn. */
    public static JSONObject getDepositWithdrawJson(boolean isFromWallet, CBGAccountDetail.CBGBalanceInfo balanceInfo) {
        // balanceInfo is dereferenced here, so it must not be null.
        return json("isFromWallet", isFromWallet, "walletType", "CBG_WALLET", "withdrawAmount", balanceInfo.withdrawAmount);
    }

    public static JSONObject getFaceJson(String scene, String uuid) {
        return json("scene", scene, "uuid", uuid);
    }

    public static JSONObject getH5OnLineBankJson(String url, String params) {
        return json("url", url, "params", params);
    }

    public static JSONObject getResetPwdJson(boolean isFromWallet, int resetType) {
        // resetType goes in as a number and isFromWallet as a boolean.
        return json("isFromWallet", isFromWallet, "resetType", resetType);
    }

    /** The account password check of the risk challenge uuid. */
    public static JSONObject getUrsVerifyPwdJson(String uuid, String password) {
        return json("uuid", uuid, "password", password);
    }

    /**
     * Arguments alternate key and value: json("scene", "pay", "uuid", "u1") puts scene at i=0 and
     * uuid at i=2. An odd count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException,
     * and a key that is not a String throws ClassCastException.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            LogicUtil.jsonPut(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }
}
