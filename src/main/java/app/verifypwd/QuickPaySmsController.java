/*
 * Builds the two request bodies for the quick-pay SMS code check, both typed QUICK_PAY_VVC. The
 * send request carries the quickPayId taken from the fragment's arguments. The validate request
 * carries only the typed code.
 */
package app.verifypwd;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.sms.BaseSmsController;
import com.netease.epay.sdk.sms.VerifySmsFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPaySmsController extends BaseSmsController {

    private final String smsType = "QUICK_PAY_VVC";

    private String quickPayId;

    public QuickPaySmsController(VerifySmsFragment fragment) {
        super(fragment);
        // Read once at construction. Arguments must be present or this throws.
        quickPayId = fragment.getArguments().getString("quickPayId");
    }

    @Override
    protected JSONObject getValidateJson(String input) {
        JSONObject data = new JSONObject();
        JSONObject smsItem = new JSONObject();
        try {
            smsItem.putOpt("validContent", input);
            smsItem.putOpt("type", smsType);
            data.putOpt("phoneVVCValidItem", smsItem);
            return data;
        } catch (JSONException ex) {
            // Rethrown unchecked, so a JSON error stops the caller instead of sending a partial
            // body.
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected JSONObject getSendSmsJson() {

        JSONObject data = new JsonBuilder().build();
        LogicUtil.jsonPut(data, "smsType", smsType);
        LogicUtil.jsonPut(data, "quickPayId", quickPayId);
        return data;
    }
}
