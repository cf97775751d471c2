/*
 * A single JUnit test under Robolectric runs every module example in turn. All of them share one
 * plain host activity and one payment server started on a free port. Each example routes its flow,
 * builds the activity the host was asked to start and prints what it shows. All examples read and
 * change the same static State, so later ones see what earlier ones left. texts flattens a view
 * tree for the risk and verify examples.
 */
package example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.PaymentServer;

/**
 * The README's start command: a plain host app, under Robolectric, opens each module against the
 * server stand-in and prints what each first screen shows; then the download SDK's options and
 * report.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Port 0 lets the server pick a free port, which run prints. Each test instance starts its own
     * server.
     */
    private final PaymentServer server = PaymentServer.start(0);

    @After
    public void stop() {
        // Runs after the test even when run throws, so the port is released.
        server.stop();
    }

    @Test
    public void run() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        System.out.println("== payment server stand-in on port " + server.port());
        WalletExample.run(host);
        VerifyExample.run(host);
        RiskExample.run(host);
        PayExample.run(host);
        CardExample.run(host);
        DownloaderExample.run(host);
    }

    /** The texts (or hints) a screen shows, in order. */
    static String texts(View v) {
        // A view that is not VISIBLE adds nothing, and neither does its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field contributes its hint, so an empty password box prints the hint in
            // brackets.
            CharSequence text = t.length() > 0 ? t.getText() : t.getHint();
            return text == null ? "" : "[" + text + "] ";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup fails the condition at once and adds
        // "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
