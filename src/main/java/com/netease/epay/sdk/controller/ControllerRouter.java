/*
 * Maps route names to controller class names and builds each controller by reflection through its
 * (JSONObject, ControllerCallback) constructor. The controller is kept in RUNNING under its name
 * and then started. Screens and other code look up the running controller by name, and
 * BaseController.exit removes it when the flow ends.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;
import android.util.Log;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.Bus;
import com.netease.epay.sdk.base.error.ErrorConstant;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens modules by route name. The controller class is loaded by name, so a module this program
 * does not hold answers the callback with USER_ABORT, as if the user had left it.
 */
public class ControllerRouter {
    private static final Map<String, String> TABLE = new HashMap<>();
    /**
     * Holds one running controller per route name. An entry lives from route until exit.
     */
    private static final Map<String, BaseController> RUNNING = new HashMap<>();

    static {
        String p = "com.netease.epay.sdk.";
        TABLE.put("wallet", p + "wallet.WalletController");
        TABLE.put("pay", p + "pay.PayController");
        TABLE.put("verifyPwd", p + "psw.VerifyPwdController");
        TABLE.put("risk", p + "risk.RiskController");
        TABLE.put("card", p + "card.AddOrVerifyCardController");
        TABLE.put("verifySms", p + "sms.VerifySmsController");
        TABLE.put("dw", p + "dw.DWController");
        TABLE.put("resetPwd", p + "resetpwd.ResetPwdController");
        TABLE.put("face", p + "face.FaceController");
        TABLE.put("h5onlinebank", p + "h5onlinebank.H5OnlineBankController");
        TABLE.put("verifyUrs", p + "verifyurs.VerifyUrsController");
    }

    public static void route(String name, Context context, JSONObject json, ControllerCallback callback) {
        BaseController controller;
        try {
            // An unknown name yields the class name "null", so Class.forName fails and the
            // callback path below runs. A missing constructor, one that is not public, or one that
            // throws is caught the same way.
            controller = (BaseController) Class.forName(String.valueOf(TABLE.get(name)))
                    .getConstructor(JSONObject.class, ControllerCallback.class).newInstance(json, callback);
        } catch (ReflectiveOperationException e) {
            Log.w("ControllerRouter", "no module for route " + name, e);
            if (callback != null) {
                callback.dealResult(new ControllerResult(ErrorConstant.CUSTOM_CODE.USER_ABORT, "暂不支持此功能", null));
            }
            return;
        }
        // The controller is registered before start, so its first screen can already find it, as
        // PayingActivity does. Routing the same name again replaces the older entry.
        RUNNING.put(name, controller);
        controller.start(context);
    }

    /** The controller running under name, or null. */
    public static BaseController getController(String name) {
        return RUNNING.get(name);
    }

    public static Bus getTopBus() {
        return BaseData.getBus();
    }

    static void remove(BaseController controller) {
        // Removes by value, so the controller does not need to know its own name. It does nothing
        // if the controller was already removed.
        RUNNING.values().remove(controller);
    }
}
