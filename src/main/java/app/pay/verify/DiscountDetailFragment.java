/*
 * Shows the discount-detail page as a full-screen step of the paying flow. prepareView inflates
 * the layout, wires a title bar whose back button and right-side text both lead back to the pay
 * step, and hands the list, description and empty-state views to the base class through its
 * inherited fields. onCreateView wraps whatever the base class builds in a
 * MockDialogFragmentLayout. Entering the page and leaving it by the back button each send an
 * analytics event under "pay" and "preferentialDetail".
 */
package app.pay.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.ui.BaseDiscountDetailFragment;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class DiscountDetailFragment extends BaseDiscountDetailFragment implements IFullScreenFragment {

    @Override
    protected void backToPayPage(boolean fromButton) {
        // Only calls with fromButton false are tracked as a back-button click; both listeners
        // below pass false.
        if (!fromButton) {
            trackAction("backButtonClicked");
        }
        // Going back to the pay step needs a PayingActivity host; under any other activity nothing
        // happens.
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).showPayStep();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackAction("enter");
    }

    @Override
    public View prepareView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.epaysdk_frag_discount_detail, null);
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        titleBar.setCloseShow(false);
        titleBar.setBackShow(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPayPage(false);
            }
        });

        FragmentTitleBar.TextIcon textIcon = titleBar.getRightText();
        textIcon.show();
        textIcon.setText("暂不使用");
        textIcon.setTextColor(getResources().getColor(R.color.epaysdk_v2_low_primary));
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an adapter the current choice is cleared through it instead of leaving
                // directly; with no adapter there is nothing to clear, so it goes straight back.
                if (discountAdapter != null) {
                    discountAdapter.notifyNothingSelected();
                } else {
                    backToPayPage(false);
                }
            }
        });
        // These inherited fields hold the views that the base class fills.
        list = view.findViewById(R.id.lvDiscount);
        desc = view.findViewById(R.id.tvDesc);
        noDiscount = view.findViewById(R.id.ll_no_discount);
        return view;
    }

    public static DiscountDetailFragment newInstance() {
        return new DiscountDetailFragment();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is wrapped in MockDialogFragmentLayout, the narrower return type
        // this override declares.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    private void trackAction(String action) {
        DATrackUtil.trackEvent(action, "pay", "preferentialDetail", null);
    }
}
