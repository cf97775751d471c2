/*
 * Backs a list of pay methods, each row a simple_list_item_1 TextView showing the chooser's title.
 * The public constructor fills the list from PayData in a fixed order: balance, bound cards, then
 * the non-null entries of moreChoosers. The package constructor takes a ready list, as
 * OtherPayMethodAdapter does. A row's position also serves as its item id.
 */
package app.pay.verify;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayData;

import java.util.ArrayList;
import java.util.List;

/** The user's own pay methods: the balance, the bound cards, then the new-card, limit and account entries. */
public class PayMethodAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<IPayChooser> items;

    public PayMethodAdapter(Activity activity) {
        this(activity, new ArrayList<IPayChooser>());
        items.add(PayData.balanceInfo);
        items.addAll(PayData.cards);
        for (IPayChooser chooser : PayData.moreChoosers) {
            // Unlike the balance and the cards, each moreChoosers entry is checked, and nulls are
            // left out.
            if (chooser != null) {
                items.add(chooser);
            }
        }
    }

    /** A list of other choosers, shown the same way. */
    PayMethodAdapter(Activity activity, List<IPayChooser> items) {
        this.activity = activity;
        // The given list becomes the adapter's own list; it is not copied.
        this.items = items;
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
        // A recycled row is reused and only its text is set. The cast holds because
        // simple_list_item_1 is a single TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getTitle());
        return row;
    }
}
