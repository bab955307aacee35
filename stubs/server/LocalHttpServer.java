/*
 * What the stand-in servers (StubServer and mapsweb.MapsWebServer) share: a socket on 127.0.0.1
 * whose connections each carry one HTTP/1.1 exchange, served on daemon threads once the server
 * calls listen(). The request target is handed on as sent; the reply's header names go out as written.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LocalHttpServer {

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final String name;

    /** Takes the port on 127.0.0.1 (0: any free port); the threads are named after the server. */
    protected LocalHttpServer(int port, String name) throws IOException {
        this.name = name;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Answers one request (header names in lower case) by writing its reply, e.g. with send. */
    protected abstract void exchange(String method, String target, Map<String, String> headers, byte[] body,
            OutputStream out) throws IOException;

    /** Starts taking connections: the server's constructor calls it once it is ready to answer. */
    protected void listen() {
        Thread acceptor = new Thread(this::accept, name + "-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2) return;
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int c = h.indexOf(':');
                // A header field sent more than once keeps only its last value here, whereas
                // HTTP/1.1 lets a repeated field be joined with commas into one list of values.
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (headers.containsKey("content-length")) {
                body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
            } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                    body.write(in.readNBytes(n));
                    line(in);
                }
            }
            exchange(request[0], request[1], headers, body.toByteArray(), sock.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away; nothing to answer
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** Writes a reply and its headers; Content-Type only when there is a body. */
    public static void send(OutputStream out, int status, Map<String, String> headers, String type, byte[] body)
            throws IOException {
        // The reason phrase is only "OK" below 300 and "Error" otherwise, not the standard phrase
        // for the code: 404 goes out as "404 Error", where a standard server sends "404 Not
        // Found". HTTP/1.1 tells clients to go by the number alone.
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (body.length > 0) head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
