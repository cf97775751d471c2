/*
 * Lets the user choose whether to pay with a prepaid card. It lists the cards from the shared pay
 * data and shows how much the prepaid balance deducts. A tap on the choose row flips the static
 * PrepayInfo.selected flag and redraws the check icon, the discount text and the list from it.
 * Back dismisses the fragment and tells a PayingActivity host. A scroll listener shows a divider
 * once the first row has moved up past a threshold.
 */
package app.pay.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class PrepayFragment extends SdkFragment {
    private ListView prepayList;
    private BaseAdapter adapter;
    private TextView discountText;
    private FragmentTitleBar titleBar;
    private View flagView;
    private View divider;

    /**
     * The default is replaced in onCreateView by 8 dp converted to pixels.
     */
    private int scrollThreshold = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DATrackUtil.trackEvent("enter", "pay", "payEpayCard", null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.epaysdk_frag_prepay, null);
        prepayList = v.findViewById(R.id.lv_prepay);
        titleBar = v.findViewById(R.id.ftb);
        flagView = v.findViewById(R.id.v_prepay_flag);
        discountText = v.findViewById(R.id.tv_prepay_discount);
        divider = v.findViewById(R.id.v_divier);
        scrollThreshold = UiUtil.dp2px(getActivity(),8);
        // Starts unchecked; showPrepayInfo then applies the real selection state.
        flagView.setBackgroundResource(R.drawable.epaysdk_icon_not_choose);

        PrepayInfo prepayInfo = PayData.prepayInfo;
        // The toggle is attached only when prepay info exists and is usable; otherwise tapping the
        // row does nothing.
        if (prepayInfo!=null && prepayInfo.isUseable) {
            View chooseContainer = v.findViewById(R.id.ll_prepay_choose);
            chooseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selected is static, so the choice is shared with every reader of PrepayInfo
                    // and outlives this fragment.
                    PrepayInfo.selected = !PrepayInfo.selected;
                    showPrepayInfo(PayData.prepayInfo);
                    DATrackUtil.trackEvent(PrepayInfo.selected ? "useCardClicked" : "notUseCardClicked", "pay", "payEpayCard",null);
                }
            });
        }
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity)
                    ((PayingActivity)getActivity()).onPrepayBack();
                DATrackUtil.trackEvent("backButtonClicked", "pay", "payEpayCard",null);
            }
        });
        // With no prepay info the adapter gets a null list.
        adapter = new PrepayAdapter(getActivity(),PayData.prepayInfo == null ? null : PayData.prepayInfo.precardList);
        prepayList.setAdapter(adapter);
        // Must come after the adapter is set, because showPrepayInfo calls notifyDataSetChanged on
        // it.
        showPrepayInfo(PayData.prepayInfo);
        prepayList.setOnScrollListener(scrollListener);
        return v;
    }

    private void  showPrepayInfo(PrepayInfo prepayInfo){
        // With null info, a report code is sent and the icon and text keep their current state.
        if (prepayInfo == null){
            ExceptionUtil.uploadSentry("EP1946_P");
            return;
        }
        flagView.setBackgroundResource(
                PrepayInfo.selected? R.drawable.epaysdk_icon_choose:R.drawable.epaysdk_icon_not_choose);
        // Selected shows the deduction amount; unselected always shows "0.00".
        if (PrepayInfo.selected)
            discountText.setText(getString(R.string.epaysdk_momey_discount, prepayInfo.deductionAmount));
        else// 处理显示优惠0
            discountText.setText(getString(R.string.epaysdk_momey_discount, "0.00"));
        adapter.notifyDataSetChanged();
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The divider is only recomputed while the first row is the topmost visible one. With
            // a density of 3 the threshold is 24 px, so a top of -30 shows the divider and -10
            // hides it.
            if (firstVisibleItem == 0) {
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    int top = firstView.getTop();
                    setDividerVisible(top <= -scrollThreshold? true:false);
                }
            }
        }
    };

    /**
     * Calls setVisibility only when the state actually changes, since onScroll fires repeatedly.
     */
    private void setDividerVisible(boolean visible){
        if (visible) {
            if (divider.getVisibility() != View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            if (divider.getVisibility() != View.GONE) {
                divider.setVisibility(View.GONE);
            }
        }
    }

}
