/*
 * Pays with an online-bank method as a dialog step of the paying flow. pay() reads the method
 * chosen in PayData.nowPayChooser. An Ebank choice goes to an EbankController made on first use,
 * and any other choice ends the flow with an error event to the pay controller. The controller is
 * kept in a field so that later resume and destroy calls reach it.
 */
package app.pay.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

public class EbankFragment extends PayBaseFragment implements IPayDialogFragment {

    EbankController ebankController;

    public static EbankFragment newInstance() {
        return new EbankFragment();
    }

    @Override
    void pay() {
        IPayChooser iPayChooser = PayData.nowPayChooser;
        if (iPayChooser instanceof HomeData.EbankInfo.Ebank) {
            HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) iPayChooser;
            //do ebank operation
            if (ebankController == null) {
                ebankController = new EbankController(EbankFragment.this, ebank);
            }
            ebankController.startPay(getContext());
        } else {
            // With a non-Ebank choice this fragment cannot go on, so the pay controller, when
            // registered, gets the FC1005 error event.
            PayController controller = (PayController) ControllerRouter.getController("pay");
            if (controller != null) {
                controller.deal(new BaseEvent("FC1005", "SDK内部出现错误退出"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded only after a pay() call has created the controller.
        if (ebankController != null) {
            ebankController.onHostDestroy(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ebankController != null) {
            ebankController.onHostResume(getActivity());
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // Set before initView so the base class's setup sees it.
        loadingType = 5;
        initView(rootView);
        return new MockDialogFragmentLayout(getActivity(), rootView);
    }
}
