/*
 * Stand-in for the servers the app talks to and that can't be had here (DESIGN §4): the diagnosis
 * cloud platform, the VHG gateway, the remote-assistance messaging service and the VCI box.
 * Plain Java (JDK HttpServer, Gson) on 127.0.0.1, doing the real work on the data in stubs/data.
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;

public class StubServer {
    /** The platform's port, as the app's properties files in src/main/assets name it. */
    public static final int PORT = 18080;
    private static HttpServer server;

    /**
     * Starts the server once for this JVM; later calls do nothing. A test sandbox of Robolectric
     * has its own copy of this class: when another sandbox's server already holds the port, that
     * one serves.
     */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        RemoteStub.start();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        new PlatformApi().register(server);
        new AuxDiagnosisApi().register(server);
        new UserApi().register(server);
        new KnowledgeApi().register(server);
        server.start();
        BoxStub.start();
        VhgStub.start();
    }
}
