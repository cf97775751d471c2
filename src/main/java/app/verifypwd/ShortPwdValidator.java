/*
 * Posts the short password to security_validate.htm as shortPwdValidItem, whatever fragment it
 * came from. It adds the flow's uuid when a verifyPwd controller exists, and it sends no
 * businessType. Results go through the inherited PwdValidator callback.
 */
package app.verifypwd;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.VerifyPwdController;

import org.json.JSONObject;

public class ShortPwdValidator extends PwdValidator {


    public ShortPwdValidator(VerifyPwdFragment fragment) {
        super(fragment);

    }

    @Override
    public void validate(String pwd) {
        // Set before the request so the success handler can return it.
        this.pwd = pwd;
        JSONObject data = new JsonBuilder().addBizType().build();

        JSONObject validItem = new JSONObject();
        LogicUtil.jsonPut(validItem, "validContent", pwd);
        LogicUtil.jsonPut(data, "shortPwdValidItem", validItem);

        VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
        // With no controller the uuid is omitted.
        if (controller != null)
            LogicUtil.jsonPut(data, "uuid", controller.uuid);
        HttpClient.startRequest("security_validate.htm", data, false, fragment.getActivity(), callback);
    }
}
