/*
 * Shows a one-off prompt offering to turn on fingerprint payment and records which choice the user
 * made. `show` puts the fragment on screen through `LogicUtil`. Both buttons dismiss the prompt.
 * Before closing, each button logs a click through the most recently added `PayHostFragment`, if
 * one exists. The "open now" button also calls `FingerprintEnabler.enable` first.
 */
package app.pay.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

import java.util.List;
import java.util.ListIterator;

public class FingerprintGuideFragment extends SdkFragment implements View.OnClickListener{

    public static void show(SdkActivity activity) {
        LogicUtil.showFragmentKeepAll(new FingerprintGuideFragment(), "FingerprintEnhanceAllureFragment", activity);
    }

    @Override
    public void onClick(View view) {
        // The "later" button only records the click and closes the prompt.
        if(view.getId() == R.id.tv_open_later){
            trackClick("nextTime","click");
            dismiss();
        }else if(view.getId() == R.id.btn_open_now){
            // Enabling runs before tracking and dismissal, while `getActivity()` still returns the
            // host activity to cast.
            FingerprintEnabler.enable((SdkActivity)getActivity());
            trackClick("openNow","click");
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_fp_enhance_allure, null);

        initDialogConfig();

        view.findViewById(R.id.tv_open_later).setOnClickListener(this);

        view.findViewById(R.id.btn_open_now).setOnClickListener(this);

        return view;
    }

    /**
     * Tracking is skipped silently when no `PayHostFragment` is found. The page name is set before
     * each event, so the event is filed under "fingerGuide".
     */
    private void trackClick(String type,String action) {
        PayHostFragment payHost = findPayHostFragment();
        if (payHost == null) {
            return;
        }
        payHost.setTrackPage("fingerGuide");
        payHost.trackEvent(null, type, action, null);
    }

    /**
     * Returns null when there is no manager, no fragment list or an empty list. Otherwise it
     * returns the last `PayHostFragment` in the manager's list, or null if none is present.
     */
    private PayHostFragment findPayHostFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        // The iterator starts at `size()` and walks backwards, so a later-added `PayHostFragment`
        // wins over an earlier one.
        for (ListIterator<Fragment> iterator = fragments.listIterator(fragments.size()); iterator.hasPrevious(); ) {
            Fragment fragment = iterator.previous();
            if (fragment instanceof PayHostFragment) {
                return (PayHostFragment) fragment;
            }
        }
        return null;
    }
}
