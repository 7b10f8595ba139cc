// Stand-in for the ad server: a tiny HTTP server on 127.0.0.1 that answers 204 to every request
// and records its path and query, for the example and the tests.
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The requests so far, waiting up to five seconds for at least count of them. */
    public List<String> requests(int count) throws InterruptedException {
        for (int i = 0; i < 50 && requests.size() < count; i++) {
            Thread.sleep(100);
        }
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
