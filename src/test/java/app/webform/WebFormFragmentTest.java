/*
 * Checks that WebFormFragment loads the HTML string it is given into its WebView as text/html, and
 * that its title bar shows only when asked. show builds a FragmentLayoutActivity, sets the
 * fragment and idles the main looper, so the fragment's view exists when it is returned.
 */
package app.webform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebFormFragmentTest {
    /**
     * A form that posts itself on load; Robolectric's WebView runs no script, so only the data
     * handed to the WebView is checked.
     */
    private static final String FORM = "<form method='post' action='https://bank.example/pay'>"
            + "<input name='orderId' value='42'/></form><script>document.forms[0].submit()</script>";

    private View show(boolean isNeedTitle) {
        FragmentLayoutActivity activity = Robolectric.buildActivity(FragmentLayoutActivity.class).setup().get();
        WebFormFragment fragment = WebFormFragment.newInstance(isNeedTitle, FORM);
        activity.setContentFragment(fragment);
        // Runs the pending transaction; without it getView would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void showsTheFormItIsGivenWithTitleBarOnlyWhenAsked() {
        View page = show(true);
        WebView web = page.findViewById(R.id.epaysdk_base_web);
        // The data given to loadDataWithBaseURL is exactly the form string.
        assertEquals(FORM, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ftb).getVisibility());

        // A fresh activity and fragment with isNeedTitle false hides the bar.
        assertEquals(View.GONE, show(false).findViewById(R.id.ftb).getVisibility());
    }
}
