package com.zendador.cloud.platform.strategy.technician.helper;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.technician.config.rules.impl.DefaultCarBoxSetWiFiAPResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;

import stub.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CarBoxSocketClientTest {

    @Before
    public void setUp() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        BoxStub.start();
    }

    private static CarBoxSocketClient.Builder toBox(int port) {
        return new CarBoxSocketClient.Builder().setHost(BoxStub.HOST).setPort(port);
    }

    @Test
    public void buildNamesTheFirstMissingOfApInfoHostAndPort() {
        String[] expected = {"The apInfo is not set!", "The host is not set!", "The port is not set!"};
        CarBoxSocketClient.Builder[] builders = {
                new CarBoxSocketClient.Builder().setHost("box"),
                new CarBoxSocketClient.Builder().setApInfo("car", "12345678").setPort(1),
                new CarBoxSocketClient.Builder().setApInfo("car", "12345678").setHost("box")};
        for (int i = 0; i < builders.length; i++) {
            try {
                builders[i].build();
                fail();
            } catch (CarBoxSocketClient.Builder.BuildException e) {
                assertEquals(expected[i], e.getMessage());
            }
        }
    }

    @Test
    public void theBoxTakesTheHotspotSetting() throws Exception {
        CarBoxSocketClient client = toBox(BoxStub.HOTSPOT_PORT).setApInfo("dealer-ap", "87654321").build();
        assertEquals("SSID:dealer-ap;PASS:87654321;TIMEOUT:120;LINK:Y", client.getApInfo());
        assertEquals(DefaultCarBoxSetWiFiAPResponse.SUCCESS, client.start().blockingFirst());
    }

    @Test
    public void aRefusedConnectionIsAnErrorAndLogged() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            toBox(closedPort).setApInfo("dealer-ap", "87654321").build().start().blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wifi.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("车盒连接失败"));
    }

    @Test
    public void noReadableReplyIsInvalid() throws Exception {
        assertEquals(DefaultCarBoxSetWiFiAPResponse.INVALID,
                toBox(BoxStub.HOTSPOT_PORT).setApInfo("HELLO").build().start().blockingFirst());
    }
}
