/*
 * Exercises CarBoxSocketClient through its Builder. The tests cover build-time validation, the
 * AP-info string the client sends, and start(), which is read as a stream of
 * DefaultCarBoxSetWiFiAPResponse values. Targets are BoxStub's hotspot port, a local server that
 * never answers, and a port that was just closed. toBox supplies host and port, and each test adds
 * the AP info before build. A refused connection is expected to surface as an error caused by
 * ConnectException and to leave a line in wifi.log in the app's files folder.
 */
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
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import io.reactivex.schedulers.Schedulers;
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

    /**
     * Sets only host and port. Callers must still set AP info, or build throws.
     */
    private static CarBoxSocketClient.Builder toBox(int port) {
        return new CarBoxSocketClient.Builder().setHost(BoxStub.HOST).setPort(port);
    }

    @Test
    public void buildNamesTheFirstMissingOfApInfoHostAndPort() {
        // Each builder leaves out one setting, and expected[i] is the message for builders[i]. The
        // first builder lacks both apInfo and port, yet the expected message is the apInfo one, so
        // apInfo is checked before port.
        String[] expected = {"The apInfo is not set!", "The host is not set!", "The port is not set!"};
        CarBoxSocketClient.Builder[] builders = {
                new CarBoxSocketClient.Builder().setHost("box"),
                new CarBoxSocketClient.Builder().setApInfo("car", "12345678").setPort(1),
                new CarBoxSocketClient.Builder().setApInfo("car", "12345678").setHost("box")};
        for (int i = 0; i < builders.length; i++) {
            try {
                builders[i].build();
                // This line is reached only if build did not throw.
                fail();
            } catch (CarBoxSocketClient.Builder.BuildException e) {
                assertEquals(expected[i], e.getMessage());
            }
        }
    }

    @Test
    public void theBoxTakesTheHotspotSetting() throws Exception {
        CarBoxSocketClient client = toBox(BoxStub.HOTSPOT_PORT).setApInfo("dealer-ap", "87654321").build();
        // The expected wire form is SSID, PASS, TIMEOUT 120 and LINK Y, separated by semicolons.
        assertEquals("SSID:dealer-ap;PASS:87654321;TIMEOUT:120;LINK:Y", client.getApInfo());
        // blockingFirst waits on this thread for the first response the client emits.
        assertEquals(DefaultCarBoxSetWiFiAPResponse.SUCCESS, client.start().blockingFirst());
    }

    @Test
    public void aOneCharacterPasswordGoesOutUnpadded() throws Exception {
        // With the one-character password "7", the expected string carries it as is, with no
        // padding.
        assertEquals("SSID:car;PASS:7;TIMEOUT:120;LINK:Y", toBox(BoxStub.HOTSPOT_PORT).setApInfo("car", "7").build().getApInfo());
    }

    @Test
    public void aBoxThatNeverRepliesIsLetGoAfterTheReadTimeout() throws Exception {
        // Port 0 lets the OS pick a free port, with a backlog of 1. The socket is bound to
        // BoxStub.HOST so the client's connection reaches it. The server never writes anything.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName(BoxStub.HOST))) {
            // subscribeOn(io) runs start off the test thread, so accept below can proceed at the
            // same time. Both results are swallowed; the test only watches the socket. The read
            // timeout is 300 ms.
            toBox(silent.getLocalPort()).setApInfo("dealer-ap", "87654321").setReadTimeout(300).build().start()
                    .subscribeOn(Schedulers.io()).subscribe(r -> {}, e -> {});
            try (Socket box = silent.accept()) {
                // If the client never closes, a read throws SocketTimeoutException after 5 s and
                // the test fails. Passing therefore means the client closed the socket after its
                // own 300 ms timeout.
                box.setSoTimeout(5000);
                InputStream in = box.getInputStream();
                // the setting, then the end of the stream once the client closes
                while (in.read() >= 0) {
                }
            }
        }
    }

    @Test
    public void aRefusedConnectionIsAnErrorAndLogged() throws Exception {
        int closedPort;
        // Opening and closing a socket on port 0 yields a port that, for this test, nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            // blockingFirst rethrows the stream's checked exception wrapped in a RuntimeException,
            // which is why the catch below checks getCause.
            toBox(closedPort).setApInfo("dealer-ap", "87654321").build().start().blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wifi.log");
        // The whole log is read as UTF-8 and checked for the connection-failure text.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("车盒连接失败"));
    }

    @Test
    public void noReadableReplyIsInvalid() throws Exception {
        // This uses the one-argument setApInfo overload. The reply BoxStub gives to it is expected
        // to map to INVALID.
        assertEquals(DefaultCarBoxSetWiFiAPResponse.INVALID,
                toBox(BoxStub.HOTSPOT_PORT).setApInfo("HELLO").build().start().blockingFirst());
    }
}
