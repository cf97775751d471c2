/*
 * Lists prepaid cards as two-line rows, with the name above "余额¥" and the balance. Every row is
 * dimmed to half opacity while PrepayInfo.selected is false.
 */
package app.pay.verify;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base_pay.model.PrepayInfo;

import java.util.List;

/** The prepaid cards, dimmed while they are not used for this payment. */
public class PrepayAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PrepayInfo.Precard> cards;

    public PrepayAdapter(Activity activity, List<PrepayInfo.Precard> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public PrepayInfo.Precard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
        ((TextView) row.findViewById(android.R.id.text2)).setText("余额¥" + getItem(position).balance);
        // selected is a single static flag, so all rows dim or brighten together. A recycled row
        // gets its alpha set again every time.
        row.setAlpha(PrepayInfo.selected ? 1f : 0.5f);
        return row;
    }
}
