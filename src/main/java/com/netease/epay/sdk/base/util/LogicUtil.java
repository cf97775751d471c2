/*
 * Shared helpers for building JSON, parsing numbers, controlling the soft keyboard and showing
 * dialog fragments. The two show methods differ only in whether the dialogs already showing are
 * removed first. Both skip finishing activities and commit allowing state loss.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class LogicUtil {

    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A put failure, such as a NaN or infinite double, is logged with code EP0101 instead
            // of thrown, and the key is left unset.
            ExceptionUtil.handleException(e, "EP0101");
        }
    }

    /** The number in text, or zero when text is no number. */
    public static BigDecimal getBigDecimalFromString(String text) {
        try {
            return new BigDecimal(text);
        } catch (NullPointerException | NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Focuses view and opens the keyboard for it once it is attached. */
    public static void showSoftInput(final View view) {
        view.requestFocus();
        // Deferred to the view's message queue; if the view is not attached yet, post waits until
        // it is.
        view.post(new Runnable() {
            @Override
            public void run() {
                imm(view.getContext()).showSoftInput(view, 0);
            }
        });
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view's token when nothing has focus, so the keyboard still
        // closes.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows dialog in place of the dialogs the activity shows now. */
    public static void showFragmentInActivity(DialogFragment dialog, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment shown : fm.getFragments()) {
            // Only fragments currently showing as dialogs are removed; embedded content fragments
            // stay.
            if (shown instanceof DialogFragment && ((DialogFragment) shown).getShowsDialog()) {
                ft.remove(shown);
            }
        }
        // The tag is the class's simple name. Removal and add share one transaction, so the old
        // dialogs and the new one swap in a single step.
        ft.add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /** Shows dialog above the dialogs the activity shows now, which stay. */
    public static void showFragmentKeepAll(DialogFragment dialog, String tag, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        // The caller chooses the tag, so several dialogs of one class can be shown together.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
