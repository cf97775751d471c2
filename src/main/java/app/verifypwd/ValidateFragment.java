/*
 * Base fragment for screens that post their own fields to security_validate.htm and finish the
 * verifySms flow. sendValidate() merges the caller's fields into a payload that has the biz type.
 * On success, onValidated() runs first, then the fragment dismisses and sends a "000000" event to
 * the verifySms controller. A failure response goes to onValidateFailed(). Subclasses must
 * override it because the base version throws NullPointerException.
 */
package app.verifypwd;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.sms.VerifySmsController;

import java.util.Iterator;

import org.json.JSONObject;

public class ValidateFragment extends SdkFragment {

    public void sendValidate(JSONObject fields) {
        JSONObject data = new JsonBuilder().addBizType().build();
        // Every top-level key of fields is copied into the request; null fields send only the
        // base payload.
        if (fields != null) {
            Iterator<String> it = fields.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = fields.opt(key);
                // Each value is copied as is, so nested objects stay nested. For example, {"a":1}
                // adds key "a" next to the biz type.
                LogicUtil.jsonPut(data, key, value);
            }
        }

        HttpClient.startRequest("security_validate.htm", data, false, getActivity(), callback);
    }

    private NetCallback callback = new NetCallback<Object>() {
        @Override
        public void success(FragmentActivity activity, Object resData) {
            // The subclass hook runs while the fragment is still showing.
            onValidated();
            ValidateFragment.this.dismissAllowingStateLoss();
            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (controller != null) {
                BaseEvent event = new BaseEvent("000000", null, ValidateFragment.this.getActivity());
                controller.deal(event);
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            onValidateFailed(response);
            // The failure hook runs, then false is returned to the NetCallback.
            return false;
        }

    };

    // Subclasses override this to handle a failed validation.
    protected void onValidateFailed(NewBaseResponse response) {
        // throw null raises a NullPointerException, so any subclass that can fail must override
        // this.
        throw null;
    }


    /**
     * Default does nothing; subclasses override it to act before the dismiss.
     */
    protected void onValidated() {

    }


}
