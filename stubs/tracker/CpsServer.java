// Stand-in for the CPS tracker, not the real server: it keeps and prints the path and query of
// each request and answers every one with {"code":0,"msg":"ok","data":"<the path>"}.
// Run it alone with: java stubs/tracker/CpsServer.java 8000
package tracker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CpsServer {
    /** Each request's path, then ? and its raw query where it has one. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public CpsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String request = uri.getRawQuery() == null ? uri.getPath() : uri.getPath() + "?" + uri.getRawQuery();
            requests.add(request);
            System.out.println(request);
            byte[] body = ("{\"code\":0,\"msg\":\"ok\",\"data\":\"" + uri.getPath() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CpsServer server = new CpsServer(Integer.parseInt(args[0]));
        System.out.println("CPS tracker stand-in on http://127.0.0.1:" + server.getPort());
    }
}
