package com.mycompany.app.down;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Test server on 127.0.0.1: serves the given bytes by path, honours "Range: bytes=N-[M]",
 * answers 404 for unknown paths. With hold set, a response stops after its first 1 KB until
 * hold is counted down (to pause a download mid-way).
 */
public class LocalServer implements AutoCloseable {
    public final HttpServer server;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public volatile CountDownLatch hold;
    // answers every request with the whole file, as servers without range support do
    public volatile boolean noRanges;

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] data = files.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + range);
            if (noRanges) {
                range = null;
            }
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int start = 0;
            int end = data.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] parts = range.substring(6).split("-", -1);
                start = Integer.parseInt(parts[0]);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Integer.parseInt(parts[1]));
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
            int length = end - start + 1;
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(range != null ? 206 : 200, length);
            try (OutputStream os = exchange.getResponseBody()) {
                CountDownLatch latch = hold;
                int first = latch == null ? length : Math.min(1024, length);
                os.write(data, start, first);
                if (first < length) {
                    os.flush();
                    latch.await();
                    os.write(data, start + first, length - first);
                }
            } catch (Exception e) {
                // the client went away (a paused download)
            }
            exchange.close();
        });
        server.start();
    }

    public final String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
