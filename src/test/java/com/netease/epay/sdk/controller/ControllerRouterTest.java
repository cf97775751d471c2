/*
 * Exercises ControllerRouter's lifecycle. route creates and registers a controller by name and
 * starts its activity from the host, and the controller stays retrievable until deal hands a
 * ControllerResult to the callback. An unknown name is answered at once.
 */
package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.psw.VerifyPwdController;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<ControllerResult> results = new ArrayList<>();

    @Test
    public void routedControllerRunsUntilItDealsItsResult() {
        // Routing alone gives no result: the callback fires only when the controller deals its
        // event.
        ControllerRouter.route("verifyPwd", host, new JSONObject(), results::add);
        BaseController controller = ControllerRouter.getController("verifyPwd");
        assertTrue(controller instanceof VerifyPwdController);
        assertEquals(VerifyPwdActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isEmpty());
        // Code 000000 is the success code. Dealing it finishes the host and unregisters the
        // controller.
        controller.deal(new BaseEvent("000000", "ok", host));
        assertTrue(results.get(0).isSuccess);
        assertEquals("ok", results.get(0).msg);
        assertTrue(host.isFinishing());
        assertNull(ControllerRouter.getController("verifyPwd"));
    }

    @Test
    public void routeWithoutModuleAnswersAFailedResult() {
        // An unknown route with null params fails at once with USER_ABORT and registers nothing.
        ControllerRouter.route("nosuch", host, null, results::add);
        assertFalse(results.get(0).isSuccess);
        assertEquals(ErrorConstant.CUSTOM_CODE.USER_ABORT, results.get(0).code);
        assertNull(ControllerRouter.getController("nosuch"));
    }
}
