/*
 * Base activity for SDK screens. onCreate may pin the orientation, makes the status bar
 * transparent, then calls onCreateSdkActivity, where subclasses build their screen. onStart and
 * onStop keep isBackground current.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.UiUtil;

/**
 * Base of the SDK activities: keeps the orientation the screen opened in, makes the status bar
 * transparent unless a subclass says otherwise, and builds its screen in onCreateSdkActivity.
 */
public class SdkActivity extends FragmentActivity {
    /** True while the activity is stopped (not on screen). */
    protected boolean isBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins to the sensor variant of the current orientation: a screen opened in landscape can
        // still flip between the two landscape sides but never turns to portrait.
        if (UiUtil.shouldLockScreenOrientation(this)) {
            setRequestedOrientation(UiUtil.isLandScape(getResources())
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (isTransparentStatusBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs after the window setup above, so subclasses build their screen with the final
        // orientation and status bar in place.
        onCreateSdkActivity(savedInstanceState);
    }

    /** Builds the screen; runs at the end of onCreate. */
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
    }

    /**
     * Override and return false to keep the theme's status bar colour.
     */
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBackground = true;
    }
}
