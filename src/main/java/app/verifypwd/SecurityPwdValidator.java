/*
 * Posts the password to security_validate.htm in place of validate_pwd.htm. It labels the item by
 * the kind of dialog that produced it and adds the flow's uuid and an optional businessType. The
 * response goes through the callback inherited from PwdValidator, so success, dialog switching and
 * input clearing behave as in the base.
 */
package app.verifypwd;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.VerifyPwdController;

import org.json.JSONObject;

public class SecurityPwdValidator extends PwdValidator {


    public SecurityPwdValidator(VerifyPwdFragment fragment) {
        super(fragment);

    }

    @Override
    public void validate(String pwd) {
        // Stored before the request because the shared success handler may hand pwd back to the
        // controller.
        this.pwd = pwd;
        JSONObject data = new JsonBuilder().addBizType().build();

        JSONObject validItem = new JSONObject();
        LogicUtil.jsonPut(validItem, "validContent", pwd);
        // The long-password dialog sends pwdValidItem; any other fragment sends shortPwdValidItem.
        if (fragment instanceof LongPwdFragment) {
            LogicUtil.jsonPut(data, "pwdValidItem", validItem);
        } else {
            LogicUtil.jsonPut(data, "shortPwdValidItem", validItem);
        }
        VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
        // Without a registered verifyPwd controller, the request goes out with no uuid.
        if (controller != null)
            LogicUtil.jsonPut(data, "uuid", controller.uuid);

        // businessType is forwarded only when the argument key exists. Arguments must be non-null.
        if (fragment.getArguments().containsKey("businessType")) {
            LogicUtil.jsonPut(data, "businessType", fragment.getArguments().getString("businessType"));
        }

        HttpClient.startRequest("security_validate.htm", data, false, fragment.getActivity(), callback);
    }
}
