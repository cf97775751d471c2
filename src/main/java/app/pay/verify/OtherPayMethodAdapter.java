/*
 * Lists the other ways to pay in PayMethodAdapter's rows. Every online bank from PayData.ebankInfo
 * comes first. Then, only when ebankListUrl is non-empty, one extra row titled "更多网银" leads to the
 * full bank list. With no ebankInfo the list is empty.
 */
package app.pay.verify;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;

import java.util.ArrayList;
import java.util.List;

/** Other ways to pay: the online banks, then the entry of the page of all online banks. */
public class OtherPayMethodAdapter extends PayMethodAdapter {
    public OtherPayMethodAdapter(Activity activity) {
        // others() is static and reads only PayData, so it can build the list before the super
        // constructor runs.
        super(activity, others());
    }

    private static List<IPayChooser> others() {
        List<IPayChooser> items = new ArrayList<>();
        if (PayData.ebankInfo != null && PayData.ebankInfo.ebanks != null) {
            items.addAll(PayData.ebankInfo.ebanks);
        }
        if (PayData.ebankInfo != null && !TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
            HomeData.EbankInfo.EbankListItem list = new HomeData.EbankInfo.EbankListItem();
            list.title = "更多网银";
            items.add(list);
        }
        return items;
    }
}
