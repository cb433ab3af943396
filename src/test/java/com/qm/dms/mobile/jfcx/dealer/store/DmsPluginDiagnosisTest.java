/*
 * Robolectric test that DmsPlugin.openDiagnosis, called with a technician id, initialises the SDK,
 * logs in against StubServer and opens the diagnostic device screen. It polls the host activity's
 * next started intent within a 10-second deadline, then checks SDK registration, the client type
 * and the saved login token.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.content.Context;
import android.content.Intent;

import com.privobex.fawjf.sdk.ui.activities.AdvanceDetectionActivity;
import com.privobex.ids.RXDClient;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.privobex.ids") // a sandbox of its own: the SDK starts unregistered
public class DmsPluginDiagnosisTest {

    @Test
    public void theStartInitialisesTheSdkLogsInAndOpensTheDiagnosticDeviceRoute() throws Exception {
        StubServer.start();
        PageHost host = new PageHost("file:///www/page.html");
        // The test is only meaningful if the SDK starts unregistered.
        assertFalse(RXDClient.getInstance().isRegistered());

        // The plugin's arguments arrive as a JSON array, here holding the technician id alone.
        new DmsPlugin().openDiagnosis(host, new JSONArray("[\"tech01\"]"));

        // A deadline 10 s ahead; each round sleeps 50 ms and then drains the main looper so the
        // asynchronous start steps can finish.
        long end = System.currentTimeMillis() + 10000;
        while (!routed(host) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Asserted again after the loop, so running out of time fails here.
        assertTrue(routed(host));
        assertTrue(RXDClient.getInstance().isRegistered());
        assertEquals(ClientType.Technician, BoxClientConfig.getInstance().getClientType());
        // A non-empty "token" in the "login_info" preferences shows that the login completed.
        assertFalse(host.activity.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    /** The route's page: the diagnostic device screen. */
    private static boolean routed(PageHost host) {
        // peekNextStartedActivity leaves the intent in place, so repeated polls and the final
        // assertion all see the same intent.
        Intent next = shadowOf(host.activity).peekNextStartedActivity();
        return next != null && AdvanceDetectionActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
