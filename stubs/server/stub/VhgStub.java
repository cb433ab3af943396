/*
 * Stand-in for the VHG gateway's vehicle channel (the WebSocket that WebSocketHelper opens while a
 * T-BOX diagnoses the vehicle). Plain Java on 127.0.0.1: it takes the WebSocket handshake, keeps
 * the VIN of each open channel and answers the client's close.
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VhgStub {
    /** The channel's port, as src/main/assets/vhg_gateway.properties names it. */
    public static final int PORT = 18081;
    private static final List<String> CHANNELS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    /** Starts the channel once for this JVM; when another sandbox's copy holds the port, that one serves. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return;
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** The VINs whose channel is open now. */
    public static List<String> channels() {
        return CHANNELS;
    }

    private static void serve(Socket socket) {
        String vin = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.startsWith("GET ")) vin = line.replaceAll(".*[?&]vin=([^& ]*).*", "$1");
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            CHANNELS.add(vin);
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0f;
                int length = in.readUnsignedByte() & 0x7f;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = (int) in.readLong();
                in.readFully(new byte[4 + length]);
                if (opcode == 8) {
                    out.write(new byte[]{(byte) 0x88, 0});
                    out.flush();
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            CHANNELS.remove(vin);
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
