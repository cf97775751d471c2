package app.pay.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;

import java.util.ArrayList;
import java.util.List;

/** Other ways to pay: the online banks, then the entry of the page of all online banks. */
public class OtherPayMethodAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<IPayChooser> items = new ArrayList<>();

    public OtherPayMethodAdapter(Activity activity) {
        this.activity = activity;
        if (PayData.ebankInfo != null && PayData.ebankInfo.ebanks != null) {
            items.addAll(PayData.ebankInfo.ebanks);
        }
        if (PayData.ebankInfo != null && !TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
            HomeData.EbankInfo.EbankListItem list = new HomeData.EbankInfo.EbankListItem();
            list.title = "更多网银";
            items.add(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IPayChooser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getTitle());
        return row;
    }
}
