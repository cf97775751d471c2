/*
 * Static view helpers for the SDK screens: dp-to-pixel conversion, orientation checks, sizing a
 * ListView to its full content, and filling two TextViews with a short supported-bank summary and
 * a clickable link. Each method works only on the views and values passed in.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SupportCardTypeObj;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UiUtil {
    /**
     * How many bank names the summary lists before it ends with 等.
     */
    private static final int SHORT_BANKS = 3;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 16dp at density 2.75 is 44.0
        // + 0.5, cast to 44; 11dp at density 1.5 is 16.5 + 0.5, cast to 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandScape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether SDK screens keep the orientation they open in (API 26 forbids it to translucent ones). */
    public static boolean shouldLockScreenOrientation(Activity activity) {
        // Returns false for a null activity as well as on API 26.
        return activity != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.O;
    }

    /** Makes the list as tall as all its rows, so it can sit in a scrolling page. */
    public static void updateHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView builds a fresh row view each time, so no row is recycled
            // here.
            View item = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height with no
            // width limit.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers: three 50px rows with 2px dividers give 150 + 4 = 154.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * infos names the first three supported banks ("支持工商银行、建设银行、招商银行等"); tip is a
     * link (span) to the whole list. Both are hidden when there are none.
     */
    public static void makeSupportBanksShortDisplay(ArrayList<SupportCardTypeObj> banks, TextView infos,
                                                    TextView tip, EpayClickableSpan span) {
        // LinkedHashSet drops repeated bank names but keeps the list's order, so the summary shows
        // the first three distinct names.
        Set<String> names = new LinkedHashSet<>();
        if (banks != null) {
            for (SupportCardTypeObj bank : banks) {
                if (!TextUtils.isEmpty(bank.bankName)) names.add(bank.bankName);
            }
        }
        int visibility = names.isEmpty() ? View.GONE : View.VISIBLE;
        infos.setVisibility(visibility);
        tip.setVisibility(visibility);
        if (names.isEmpty()) return;
        ArrayList<String> shown = new ArrayList<>(names);
        // With five names, the first three are joined by 、 and 等 is added; with exactly three
        // names, no 等 is added.
        String text = TextUtils.join("、", shown.subList(0, Math.min(SHORT_BANKS, shown.size())));
        infos.setText("支持" + text + (shown.size() > SHORT_BANKS ? "等" : ""));
        SpannableString link = new SpannableString("查看支持的银行");
        link.setSpan(span, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(link);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        tip.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
