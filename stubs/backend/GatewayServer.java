package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's statistics backends and the geo-IP services, which can't be had here.
 * A small HTTP server on 127.0.0.1: the app reaches it through the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=its port, so no host name in the code changes. It
 * keeps every request it reads and answers each with status 1, the server time in seconds and the
 * country code it was started with, under the keys that the backend's acts and the three geo-IP
 * services read. It reads the requests itself: the app puts raw JSON into its URLs, which
 * com.sun.net.httpserver refuses.
 */
public class GatewayServer {

    public static class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }
    }

    private final ServerSocket serverSocket;
    private final String country;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1 at the port (0: any free one); {@link #getPort()} tells the one taken. */
    public GatewayServer(int port, String country) throws IOException {
        this.country = country;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "GatewayServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread handler = new Thread(() -> handle(socket), "GatewayServer-connection");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            long contentLength = 0;
            boolean chunked = false;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-length:")) {
                    contentLength = Long.parseLong(lower.substring(15).trim());
                } else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                    chunked = true;
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (chunked) {
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                        size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    body.write(in.readNBytes(size));
                    readLine(in);
                }
            } else {
                body.write(in.readNBytes((int) contentLength));
            }
            Request request = new Request(requestLine[0], requestLine[1], body.toString(StandardCharsets.UTF_8));
            requests.add(request);
            System.out.println("GatewayServer: " + request.method + " " + request.url
                    + (request.body.isEmpty() ? "" : " body: " + request.body));

            String c = "\"" + country + "\"";
            byte[] answer = ("{\"status\":1,\"data\":" + System.currentTimeMillis() / 1000 + ",\"countryCode\":" + c
                    + ",\"country_code\":" + c + ",\"country\":" + c + "}").getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            System.out.println("GatewayServer: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
