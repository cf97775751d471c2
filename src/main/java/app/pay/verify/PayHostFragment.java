/*
 * Sends the cashier's tracking events and tags each one with the page name and the current
 * pageType. The page name is "pay" by default and is changed by setTrackPage. Both senders pass
 * their map through withPageType, which adds a "pageType" entry.
 */
package app.pay.verify;

import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.HashMap;
import java.util.Map;

/** A cashier page that tracks its events under its page name and step type. */
public class PayHostFragment extends SdkFragment {
    /** The step shown: 1 password, 3 SMS code, 0 other. */
    int pageType;
    private String trackPage = "pay";

    public void setTrackPage(String trackPage) {
        this.trackPage = trackPage;
    }

    public void trackEvent(String eventId, String action, String state, Map<String, String> extras) {
        EpayDaTrackUtil.trackEvent("cashier", trackPage, eventId, action, state, withPageType(extras));
    }

    public void trackWithParams(String eventId, Map<String, String> params) {
        DATrackUtil.trackEvent(eventId, "pay", trackPage, withPageType(params));
    }

    private Map<String, String> withPageType(Map<String, String> extras) {
        // A caller's map is changed in place, not copied, and null gets a fresh map. Example:
        // pageType 3 adds pageType="3".
        Map<String, String> map = extras == null ? new HashMap<String, String>() : extras;
        map.put("pageType", String.valueOf(pageType));
        return map;
    }
}
