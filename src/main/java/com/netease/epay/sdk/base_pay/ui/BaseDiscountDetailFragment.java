/*
 * Lists PayData.discounts and puts a check icon on the marked one. Tapping a row marks that
 * discount through PayConstants, redraws the list and asks for the pay amount again with
 * GetPayAmount. Once that request calls back, the subclass takes the user back to the pay page.
 * The subclass's prepareView must inflate the layout and set list, desc and noDiscount before
 * onCreateView uses them.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.R;

import java.util.List;

/**
 * The order's discounts: a tap marks one, asks the amount anew and goes back to the pay page.
 * Subclasses supply the view (filling list, desc and noDiscount) and the way back.
 */
public abstract class BaseDiscountDetailFragment extends SdkFragment {
    protected ListView list;
    protected TextView desc;
    protected View noDiscount;
    protected DiscountAdapter discountAdapter;

    protected abstract void backToPayPage(boolean fromButton);

    public abstract View prepareView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareView runs first and must have assigned list, desc and noDiscount, or the lines
        // below throw a NullPointerException.
        View view = prepareView(inflater);
        List<HomeData.Discount> discounts = PayData.discounts;
        // With a null or empty list only the empty view shows, and discountAdapter stays null.
        if (discounts == null || discounts.isEmpty()) {
            noDiscount.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return view;
        }
        // The count goes into the header text, so three discounts give "共3个优惠可用，每单限用一个".
        desc.setText("共" + discounts.size() + "个优惠可用，每单限用一个");
        discountAdapter = new DiscountAdapter(discounts);
        list.setAdapter(discountAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Every tap goes through select and so asks for the amount again, even a tap on
                // the row that is already marked.
                discountAdapter.select(discountAdapter.getItem(pos));
            }
        });
        return view;
    }

    protected class DiscountAdapter extends BaseAdapter {
        private final List<HomeData.Discount> discounts;

        DiscountAdapter(List<HomeData.Discount> discounts) {
            this.discounts = discounts;
        }

        /** Marks discount (null: none), asks the amount with it, then goes back to pay. */
        void select(HomeData.Discount discount) {
            // Marking comes before notifyDataSetChanged, so the isMarked check in getView draws
            // the icon on the new choice.
            PayConstants.markDiscount(discount);
            notifyDataSetChanged();
            // backToPayPage(true) runs only when GetPayAmount calls this Runnable, so the pay page
            // shows the amount worked out for the new discount.
            GetPayAmount.request(getActivity(), new Runnable() {
                @Override
                public void run() {
                    backToPayPage(true);
                }
            });
        }

        /**
         * Passes null to select, so the same amount request and return to the pay page follow,
         * with no discount marked.
         */
        public void notifyNothingSelected() {
            select(null);
        }

        @Override
        public int getCount() {
            return discounts.size();
        }

        @Override
        public HomeData.Discount getItem(int position) {
            return discounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; otherwise the platform's two-line list item is inflated.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            HomeData.Discount discount = getItem(position);
            TextView title = row.findViewById(android.R.id.text1);
            title.setText(discount.title);
            // A drawable id of zero means no drawable, so only marked rows show the check on the
            // right.
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, PayConstants.isMarked(discount.id) ? R.drawable.epaysdk_icon_choose : 0, 0);
            ((TextView) row.findViewById(android.R.id.text2)).setText("-¥" + discount.amount);
            return row;
        }
    }
}
