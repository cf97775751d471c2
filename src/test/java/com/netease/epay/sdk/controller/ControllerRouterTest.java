package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.PaymentServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {
    private final PaymentServer server = PaymentServer.start(0);
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void routedControllerRunsUntilItDealsItsResult() throws Exception {
        ControllerRouter.route("verifyUrs", host, ControllerJsonBuilder.getUrsVerifyPwdJson("u1", State.ursPwd), results::add);
        assertTrue(ControllerRouter.getController("verifyUrs") instanceof BaseController);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ControllerResult result = results.get(0);
        assertTrue(result.isSuccess);
        assertEquals(State.loginId, result.otherParams.opt("loginId"));
        assertEquals(State.loginToken, result.otherParams.opt("loginToken"));
        assertNull(ControllerRouter.getController("verifyUrs"));
    }

    @Test
    public void routeWithoutModuleAnswersAFailedResult() {
        ControllerRouter.route("nosuch", host, null, results::add);
        assertFalse(results.get(0).isSuccess);
        assertEquals(ErrorConstant.CUSTOM_CODE.USER_ABORT, results.get(0).code);
        assertNull(ControllerRouter.getController("nosuch"));
    }
}
