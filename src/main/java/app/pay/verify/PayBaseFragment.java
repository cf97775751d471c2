/*
 * Base for the cashier's pay steps. initView builds the shared header and wires its rows and the
 * pay button to onClick, which opens the method picker, the discount detail or the prepaid page,
 * or calls submit. Subclasses supply pay() or a presenter that builds a body and calls payOrder.
 * payOrder posts to pay.htm and reports success to the "pay" controller; on an unhandled failure
 * it lets NetCallback toast the message, then calls clearInput. Everything shown comes from
 * PayData's shared state, so it must be filled before initView runs.
 */
package app.pay.verify;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/**
 * A step of the cashier. initView puts the amount and the rows of the method, the discount and
 * the prepaid card under the title bar (R.id.ftb), and binds the step's pay button (R.id.btn_done).
 */
public class PayBaseFragment extends PayHostFragment implements View.OnClickListener {
    /** The kind of loading screen while paying; this program draws none. */
    int loadingType;
    /** The step's pay button, null for a step without one. */
    Button payButton;

    void initView(View rootView) {
        FragmentTitleBar titleBar = rootView.findViewById(R.id.ftb);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the title bar ends the whole pay flow as a user abort, not just this
                // step.
                ControllerRouter.getController("pay").deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            }
        });
        // The header is inflated unattached and then inserted at index 1, so it sits right after
        // the root's first child.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.epaysdk_pay_head, (ViewGroup) rootView, false);
        ((ViewGroup) rootView).addView(head, 1);
        ((TextView) head.findViewById(R.id.tv_pay_amount)).setText("¥ " + PayData.payAmount);
        TextView method = head.findViewById(R.id.tv_pay_method);
        // The row shows the title of PayData.nowPayChooser, the method the order will be paid
        // with; tapping it opens the picker.
        method.setText(PayData.nowPayChooser.getTitle());
        method.setOnClickListener(this);
        TextView discount = head.findViewById(R.id.tv_pay_discount);
        if (PayData.discounts == null || PayData.discounts.isEmpty()) {
            discount.setVisibility(View.GONE);
        } else {
            // Example: three discounts with none marked show "优惠：3个可用". A marked discount replaces
            // that text with its title, and if several are marked, the last one in the list wins.
            discount.setText("优惠：" + PayData.discounts.size() + "个可用");
            for (HomeData.Discount d : PayData.discounts) {
                if (PayConstants.isMarked(d.id)) {
                    discount.setText("优惠：" + d.title);
                }
            }
            discount.setOnClickListener(this);
        }
        // With no prepaid info the row is hidden. Otherwise it shows the deduction when
        // PrepayInfo.selected is true, or that the card is unused, and either way a tap opens
        // PrepayFragment.
        TextView prepay = head.findViewById(R.id.tv_pay_prepay);
        if (PayData.prepayInfo == null) {
            prepay.setVisibility(View.GONE);
        } else {
            prepay.setText(PrepayInfo.selected ? "预付卡：-¥" + PayData.prepayInfo.deductionAmount : "预付卡：未使用");
            prepay.setOnClickListener(this);
        }
        // A layout without R.id.btn_done leaves payButton null, and that step has no pay tap.
        payButton = rootView.findViewById(R.id.btn_done);
        if (payButton != null) {
            payButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the pay button and the three header rows; a tap on any other view
        // does nothing.
        int id = v.getId();
        if (id == R.id.btn_done) {
            submit();
        } else if (id == R.id.tv_pay_method) {
            PaySelectorFragment.showPaySelector(getActivity());
        } else if (id == R.id.tv_pay_discount) {
            LogicUtil.showFragmentInActivity(DiscountDetailFragment.newInstance(), getActivity());
        } else if (id == R.id.tv_pay_prepay) {
            LogicUtil.showFragmentInActivity(new PrepayFragment(), getActivity());
        }
    }

    /** The pay button: pays by the step. */
    protected void submit() {
        // Subclasses may override submit; by default it goes straight to pay().
        pay();
    }

    /** Pays by a step that has no input of its own; the others pay through their presenters. */
    void pay() {
    }

    /** Clears what the user typed after a failed payment (isPayOnClick: it failed on a pay tap). */
    public void clearInput(Boolean isPayOnClick) {
    }

    /**
     * Pays the order (body: PayData.payMethodJson() with the step's proof). Success ends the flow
     * with "000000"; a refusal shows the server's message and clears the input.
     */
    void payOrder(JSONObject body, final Boolean isPayOnClick) {
        HttpClient.startRequest("pay.htm", body, true, getActivity(), new NetCallback<JSONObject>() {
            @Override
            public void success(FragmentActivity activity, JSONObject data) {
                // The event carries NetCallback's success code "000000" with the message 支付成功.
                ControllerRouter.getController("pay").deal(new BaseEvent("000000", "支付成功", activity));
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // super toasts the server's message unless showFailMessage is off, then the step
                // clears its input. Later-deal and UI-changed codes also end here, since
                // NetCallback routes them to onUnhandledFail by default.
                super.onUnhandledFail(activity, response);
                clearInput(isPayOnClick);
            }
        });
    }
}
