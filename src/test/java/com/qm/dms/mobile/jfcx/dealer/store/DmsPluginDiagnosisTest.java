package com.qm.dms.mobile.jfcx.dealer.store;

import android.content.Context;

import com.privobex.ids.RXDClient;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.privobex.ids") // a sandbox of its own: the SDK starts unregistered
public class DmsPluginDiagnosisTest {

    @Test
    public void theStartInitialisesTheSdkLogsInAndOpensTheDiagnosticDeviceRoute() throws Exception {
        StubServer.start();
        PageHost host = new PageHost("file:///www/page.html");
        assertFalse(RXDClient.getInstance().isRegistered());

        new DmsPlugin().openDiagnosis(host, new JSONArray("[\"tech01\"]"));

        long end = System.currentTimeMillis() + 10000;
        while (!routed() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(routed());
        assertTrue(RXDClient.getInstance().isRegistered());
        assertEquals(ClientType.Technician, BoxClientConfig.getInstance().getClientType());
        assertFalse(host.activity.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", "").isEmpty());
    }

    /** The route's page comes with its own screen: until then the router reports the route as unknown. */
    private static boolean routed() {
        return ShadowLog.getLogsForTag("Router").stream().anyMatch(log -> log.msg.contains("diagnostic_device"));
    }
}
