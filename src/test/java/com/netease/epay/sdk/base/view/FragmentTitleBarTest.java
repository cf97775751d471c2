package com.netease.epay.sdk.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTitleBarTest {
    /** PrepayFragment only sets a back listener: its back must be there to tap. */
    @Test
    public void backWithListenerShowsUnlessHidden() {
        FragmentTitleBar bar = new FragmentTitleBar(Robolectric.buildActivity(Activity.class).get(), null);
        bar.setBackListener(v -> { });
        assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
        bar.setBackShow(false);
        bar.setBackListener(v -> { });
        assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
    }
}
