package com.mycompany.app.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small HTTP server on the local network that serves a page's media to the cast device: a local
 * file (pathMap) as is, or a web address (urlMap) fetched with the page as referer (refererMap),
 * so sites that refuse other referers still play. Each item is reached at baseUrl + its name.
 */
public class CastServer {
    public static final int PORT = 8080;
    /**
     * One range only, with either end possibly empty. A comma list does not match, so the whole
     * file is sent.
     */
    public static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    public Context context;
    public String baseUrl;
    public HashMap<String, String> urlMap;
    public HashMap<String, String> refererMap;
    public HashMap<String, String> pathMap;
    public ServerSocket serverSocket;
    public Thread acceptThread;

    public final synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        ServerSocket socket = new ServerSocket();
        // Lets a restart bind the port again right after stop, while old connections are still
        // closing.
        socket.setReuseAddress(true);
        // only on the address handed out, once it is known
        String host = baseUrl == null ? null : Uri.parse(baseUrl).getHost();
        // With no host known, the server listens on every interface.
        socket.bind(TextUtils.isEmpty(host) ? new InetSocketAddress(PORT) : new InetSocketAddress(host, PORT));
        serverSocket = socket;
        acceptThread = new Thread(() -> acceptLoop(socket), "CastServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public final synchronized void stop() {
        if (serverSocket != null) {
            try {
                // Closing makes accept() throw a SocketException, which ends acceptLoop.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        acceptThread = null;
    }

    /**
     * Registers a media item under fileName and gives its address on this server. A local path
     * (file path, file:// or content://) is served from the device; anything else is fetched
     * from the web with referer url2.
     */
    public final synchronized String getProxyUrl(String url, String url2, String fileName) {
        // Returns null until baseUrl and all three maps have been set.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || baseUrl == null
                || urlMap == null || refererMap == null || pathMap == null) {
            return null;
        }
        if (isLocal(url)) {
            pathMap.put(fileName, url);
        } else {
            // Removed so that a name switching from a local file to a web address is not still
            // served from the old path, since handle checks pathMap first.
            pathMap.remove(fileName);
            urlMap.put(fileName, url);
            if (TextUtils.isEmpty(url2)) {
                refererMap.remove(fileName);
            } else {
                refererMap.put(fileName, url2);
            }
        }
        return baseUrl + fileName;
    }

    public static boolean isLocal(String url) {
        return url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://");
    }

    public final void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread thread = new Thread(() -> handle(client), "CastServer-client");
                thread.setDaemon(true);
                thread.start();
            } catch (SocketException e) {
                // closed by stop()
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void handle(Socket client) {
        try (Socket socket = client) {
            // A client that stays silent for 30 s frees its thread.
            socket.setSoTimeout(30000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            // Headers end at the first empty line, and only Range is kept.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                writeStatus(out, 405, "Method Not Allowed");
                return;
            }
            boolean head = "HEAD".equals(parts[0]);
            String name = parts[1];
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            // Example: "/video.mp4?x=1" becomes "video.mp4". The name is not URL-decoded, so keys
            // must match the raw path.
            while (name.startsWith("/")) {
                name = name.substring(1);
            }

            String path;
            String url;
            String referer;
            // Read under the same lock as getProxyUrl, which may change the maps at the same time.
            synchronized (this) {
                path = pathMap == null ? null : pathMap.get(name);
                url = urlMap == null ? null : urlMap.get(name);
                referer = refererMap == null ? null : refererMap.get(name);
            }
            if (path != null) {
                serveLocal(out, path, range, head);
            } else if (url != null) {
                serveRemote(out, url, referer, range, head);
            } else {
                writeStatus(out, 404, "Not Found");
            }
        } catch (IOException e) {
            // the device closed the connection
        }
    }

    public final void serveLocal(OutputStream out, String path, String range, boolean head)
            throws IOException {
        long length = -1;
        InputStream input = null;
        try {
            if (path.startsWith("content://")) {
                Context ctx = context;
                if (ctx != null) {
                    input = ctx.getContentResolver().openInputStream(Uri.parse(path));
                }
            } else {
                File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
                if (file.isFile()) {
                    length = file.length();
                    input = new FileInputStream(file);
                }
            }
        } catch (Exception e) {
            input = null;
        }
        if (input == null) {
            writeStatus(out, 404, "Not Found");
            return;
        }
        try (InputStream in = input) {
            String mime = getMimeType(path);
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            Matcher m = range == null || length < 0 ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                // Examples with length 1000: "bytes=100-" gives 100-999, "bytes=100-5000" gives
                // 100-999, "bytes=-300" gives 700-999, and "bytes=-" gives 0-999 as a 206.
                if (!m.group(1).isEmpty()) {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                } else if (!m.group(2).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(m.group(2)));
                }
                // A start past the end gives 416, with the total length in Content-Range.
                if (start >= length || start > end) {
                    writeHead(out, 416, "Range Not Satisfiable", null, 0,
                            "Content-Range: bytes */" + length);
                    return;
                }
                partial = true;
            }
            StringBuilder extra = new StringBuilder("Accept-Ranges: bytes");
            if (partial) {
                extra.append("\r\nContent-Range: bytes ").append(start).append('-').append(end)
                        .append('/').append(length);
            }
            long count = length < 0 ? -1 : end - start + 1;
            writeHead(out, partial ? 206 : 200, partial ? "Partial Content" : "OK", mime, count,
                    extra.toString());
            if (!head) {
                // The unwanted bytes are read and thrown away up to start.
                skipFully(in, start);
                copy(in, out, count);
            }
            out.flush();
        }
    }

    public final void serveRemote(OutputStream out, String url, String referer, String range,
                                  boolean head) throws IOException {
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(head ? "HEAD" : "GET");
            if (!TextUtils.isEmpty(referer)) {
                conn.setRequestProperty("Referer", referer);
            }
            // The client's Range goes upstream as is, and the upstream Content-Range comes back.
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            code = conn.getResponseCode();
        } catch (Exception e) {
            writeStatus(out, 502, "Bad Gateway");
            return;
        }
        try {
            if (code != 200 && code != 206) {
                // Other upstream codes are passed on as a bare status with an empty body.
                writeStatus(out, code, "Upstream " + code);
                return;
            }
            String mime = conn.getContentType();
            if (TextUtils.isEmpty(mime)) {
                mime = getMimeType(url);
            }
            // -1 when upstream gives no length; then no Content-Length is sent and the body ends
            // when the connection closes.
            long length = conn.getContentLengthLong();
            StringBuilder extra = new StringBuilder("Accept-Ranges: bytes");
            String contentRange = conn.getHeaderField("Content-Range");
            if (contentRange != null) {
                extra.append("\r\nContent-Range: ").append(contentRange);
            }
            writeHead(out, code, code == 206 ? "Partial Content" : "OK", mime, length,
                    extra.toString());
            if (!head) {
                try (InputStream in = conn.getInputStream()) {
                    copy(in, out, length);
                }
            }
            out.flush();
        } finally {
            conn.disconnect();
        }
    }

    public static String getMimeType(String path) {
        // An address with no usable extension gets application/octet-stream.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        return mime == null ? "application/octet-stream" : mime;
    }

    public static void writeStatus(OutputStream out, int code, String reason) throws IOException {
        writeHead(out, code, reason, "text/plain", 0, null);
        out.flush();
    }

    /** Writes the status line and headers; a negative length sends none (read until close). */
    public static void writeHead(OutputStream out, int code, String reason, String mime,
                                 long length, String extra) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        if (mime != null) {
            head.append("Content-Type: ").append(mime).append("\r\n");
        }
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        // The receiver page loads the media from another origin
        head.append("Access-Control-Allow-Origin: *\r\n");
        if (extra != null) {
            head.append(extra).append("\r\n");
        }
        // One request per connection; closing it marks the end of a body that has no
        // Content-Length.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    public static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // skip may return 0 without reaching the end, so one byte is read to tell a stall from
            // end of stream.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /** Copies count bytes, or everything when count is negative. */
    public static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[16384];
        long left = count;
        while (count < 0 || left > 0) {
            // Capped at the buffer length, so the cast to int never overflows.
            int max = count < 0 ? buffer.length : (int) Math.min(buffer.length, left);
            int read = in.read(buffer, 0, max);
            if (read < 0) {
                // A stream shorter than count ends the copy without an error.
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }
}
