/*
 * onViewCreated builds a request body holding the bankType argument and posts it to
 * get_support_banks.htm. The callback then fills the ListView with one plain text row per bank
 * name, in the reply's order. The list stays empty until that callback runs.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_card.model.SupportBanks;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

import java.util.ArrayList;

/** Lists the banks of a bank type ("" all, "bank" no prepaid cards) that the server supports. */
public class ChooseCardBankFragment extends FullSdkFragment {

    /**
     * A fragment keeps its arguments when it is re-created, so bankType survives where a
     * constructor field would not.
     */
    public static ChooseCardBankFragment getInstance_ShowMode(String bankType) {
        Bundle args = new Bundle();
        args.putString("bankType", bankType);
        ChooseCardBankFragment fragment = new ChooseCardBankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's top-level layout_ attributes are not applied.
        return inflater.inflate(R.layout.epaysdk_card_choose_bank, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentTitleBar) findV(R.id.ftb)).setTitle("支持的银行");
        JSONObject body = new JsonBuilder().build();
        LogicUtil.jsonPut(body, "bankType", getArguments().getString("bankType"));
        HttpClient.startRequest("get_support_banks.htm", body, true, getActivity(), new NetCallback<SupportBanks>() {
            @Override
            public void success(FragmentActivity activity, SupportBanks banks) {
                ArrayList<String> names = new ArrayList<>();
                // Only supportBanks is read; the reply's other fields are not used here.
                for (SupportCardTypeObj bank : banks.supportBanks) {
                    names.add(bank.bankName);
                }
                ListView list = findV(R.id.lv_card_banks);
                // The activity handed to the callback serves as the adapter's context;
                // simple_list_item_1 gives one TextView per row.
                list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
            }
        });
    }
}
