/*
 * Tests ConnectivityUtil against Robolectric's ConnectivityManager shadow. It covers the
 * availability answers for each BaseModel region, the one network callback that init registers and
 * what its events log through Worker and NetworkTimeoutRetryUtil, and the proxy check read from
 * system properties. Before each test the static manager is cleared by reflection, so init
 * registers on the current application.
 */
package com.dev.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import com.dev.downloader.model.BaseModel;
import com.dev.downloader.thread.Worker;
import com.dev.downloader.utils.ConnectivityUtil;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * domestic keeps the default region, and init gives oversea region 1.
     */
    private final BaseModel oversea = new BaseModel(), domestic = new BaseModel();

    @Before
    public void init() throws Exception {
        // statics outlive Robolectric's per-test application: let init register on this one
        Field manager = ConnectivityUtil.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // A static field, so set takes null as its target.
        manager.set(null, null);
        ConnectivityUtil.init(app);
        oversea.region = 1;
    }

    @Test
    public void answersAndCallback() throws Exception {
        // Robolectric's device: a connected, metered mobile network
        assertTrue(ConnectivityUtil.isNetworkAvailable(oversea));
        assertTrue(ConnectivityUtil.isNetworkAvailable(domestic));
        assertTrue(ConnectivityUtil.isNetworkAvailable(null));
        assertFalse(ConnectivityUtil.isWifiAvailable(oversea));
        assertFalse(ConnectivityUtil.isWifiAvailable(null));
        // The expected value is read from the machine running the test: true when tun0 or ppp0
        // exists.
        assertEquals(NetworkInterface.getByName("tun0") != null || NetworkInterface.getByName("ppp0") != null,
                ConnectivityUtil.isVPN());

        // init registered exactly one callback.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        Network network = cm.getActiveNetwork();
        callback.onLinkPropertiesChanged(network, new LinkProperties());
        // Worker logs the event on its own looper, so that looper must be idled before the log
        // appears.
        shadowOf(Worker.getClientInstance().getLooper()).idle();
        assertTrue(GlobalOptionsTest.logged("Worker", "network link properties changed (-206)"));

        callback.onAvailable(network);
        // No check has run two seconds after onAvailable; one second more and it has logged
        // connected=true, so the delayed check fires between two and three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(GlobalOptionsTest.logged("NetworkTimeoutRetryUtil", "network check"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(GlobalOptionsTest.logged("NetworkTimeoutRetryUtil", "connected=true"));
    }

    @Test
    public void moduleSayingNotConnectedIsFinal() {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // For a domestic model the disconnected NetworkInfo decides the answer, so it is false.
        assertFalse(ConnectivityUtil.isNetworkAvailable(domestic));
        assertTrue(ConnectivityUtil.isNetworkAvailable(oversea));   // the system check alone still sees a network
    }

    @Test
    public void proxyNeedsHostAndPort() {
        System.setProperty("http.proxyHost", "10.0.0.2");
        try {
            // A proxy host alone is not enough; the host and a port together count as a proxy.
            assertFalse(ConnectivityUtil.isWifiProxy());
            System.setProperty("http.proxyPort", "8080");
            assertTrue(ConnectivityUtil.isWifiProxy());
        } finally {
            // Both properties are cleared so later tests in the same JVM see no proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
