/*
 * Drives HttpClient.startRequest against a PaymentServer whose per-url handlers shape each answer.
 * Every NetCallback hook that fires is recorded in calls, so the order of callbacks can be
 * asserted as one string. The tests cover success, a server refusal, and an answer that arrives
 * after the host activity has finished.
 */
package com.netease.epay.sdk.base.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.BalanceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own server, host
     * activity and calls list; stop releases the server.
     */
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls for about 5 s until n calls are recorded and does not fail on timeout, leaving the
     * shortfall to the assertion that follows. When fewer than n calls ever come, as in the
     * dropped-answer test, the full 5 s elapses.
     */
    private void await(int n) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successIsParsedIntoTheTypeArgument() throws Exception {
        // Echoes the requested amount back, so 8.80 in the recorded call shows that the request
        // body reached the server and the answer was parsed into BalanceInfo.
        server.handle("t_balance.htm", req -> new JSONObject().put("amount", req.getString("amount")).put("useable", "USEABLE"));
        HttpClient.startRequest("t_balance.htm", new JSONObject().put("amount", "8.80"), false, host, new NetCallback<BalanceInfo>() {
            @Override
            public void onResponseArrived() {
                calls.add("arrived");
            }

            @Override
            public void success(FragmentActivity activity, BalanceInfo info) {
                calls.add(info.amount + " " + info.useable);
            }
        });
        // Two entries are expected: onResponseArrived fires before success.
        await(2);
        assertEquals("[arrived, 8.80 USEABLE]", calls.toString());
    }

    @Test
    public void failureGoesToParseFailureBySelfThenUnhandledFail() throws Exception {
        server.handle("t_fail.htm", req -> {
            // The refusal carries code 123456 and a message. parseFailureBySelf is expected to see
            // the code first, and because it returns false, onUnhandledFail then gets the message.
            throw new PaymentServer.Refused("123456", "余额不足");
        });
        HttpClient.startRequest("t_fail.htm", new JSONObject(), false, host, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object o) {
                calls.add("success");
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                calls.add("self " + response.code);
                return false;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The default handling is kept so the message also shows as a toast, which is
                // checked below.
                super.onUnhandledFail(activity, response);
                calls.add("unhandled " + response.message);
            }
        });
        await(2);
        assertEquals("[self 123456, unhandled 余额不足]", calls.toString());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerIsDroppedWhenTheActivityIsFinishing() throws Exception {
        server.handle("t_drop.htm", req -> new JSONObject());
        HttpClient.startRequest("t_drop.htm", null, false, host, new NetCallback<Object>() {
            @Override
            public void onResponseArrived() {
                calls.add("arrived");
            }

            @Override
            public void success(FragmentActivity activity, Object o) {
                calls.add("success");
            }
        });
        // Finished before the looper idles, so the answer reaches a finishing activity, and not
        // even onResponseArrived may be called.
        host.finish();
        await(1);
        assertEquals("[]", calls.toString());
    }
}
