/*
 * Hosts one fragment at a time in android.R.id.content; setContentFragment replaces it and records
 * the step on the back stack.
 */
package com.netease.epay.sdk.base.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Activity whose whole screen is one fragment; a new one goes on top, back returns. */
public class FragmentLayoutActivity extends SdkActivity {

    public void setContentFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().replace(android.R.id.content, fragment);
        // The first fragment is not put on the back stack, so back from it leaves the activity
        // instead of showing an empty screen.
        if (fm.findFragmentById(android.R.id.content) != null) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }
}
