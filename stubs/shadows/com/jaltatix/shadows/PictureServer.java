// Stand-in for the HTTP picture server beside the PoC server (pictures sent in messages, "my
// uploads" and crash reports; not reachable from this host): a small com.sun.net.httpserver server
// on 127.0.0.1 at the picture port the app's Api uses. It speaks the app's protocol (AppAction):
//   POST /picture/upload?senderId=&recvId=&sendType=&fileName=  body: the picture; stored
//   GET  /picture/<id>/<fileName>                                 the stored picture
//   POST /exception                                               body: a crash report; kept
// The PoC server asks it which pictures a member has not fetched yet (the photo notice).
package com.jaltatix.shadows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PictureServer {
    /** The picture port of com.jaltatix.api.Api. */
    public static final int PORT = 29998;

    /** A stored picture: sendType 0 to user recvId, 1 to group recvId. */
    public static final class Picture {
        public final long id;
        public final long senderId;
        public final long recvId;
        public final int sendType;
        public final String fileName;
        public final byte[] bytes;
        final String uploadTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final Set<Long> fetchedBy = new HashSet<>();

        Picture(long id, long senderId, long recvId, int sendType, String fileName, byte[] bytes) {
            this.id = id;
            this.senderId = senderId;
            this.recvId = recvId;
            this.sendType = sendType;
            this.fileName = fileName;
            this.bytes = bytes;
        }

        String path() {
            return "picture/" + id + "/" + fileName;
        }
    }

    private static PictureServer current;

    private final HttpServer http;
    private final List<Picture> pictures = new ArrayList<>();
    private final List<String> exceptions = new ArrayList<>();

    private PictureServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1; it runs until stop(). */
    public static synchronized PictureServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        PictureServer server = new PictureServer(http);
        http.createContext("/picture/", server::picture);
        http.createContext("/exception", server::exception);
        http.start();
        current = server;
        return server;
    }

    /** The running server, or null. */
    public static synchronized PictureServer current() {
        return current;
    }

    public void stop() {
        http.stop(0);
        synchronized (PictureServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    public synchronized List<Picture> pictures() {
        return new ArrayList<>(pictures);
    }

    /** The crash reports received, in order. */
    public synchronized List<String> exceptions() {
        return new ArrayList<>(exceptions);
    }

    public synchronized Picture store(long senderId, long recvId, int sendType, String fileName, byte[] bytes) {
        Picture picture = new Picture(pictures.size() + 1, senderId, recvId, sendType, fileName, bytes);
        pictures.add(picture);
        return picture;
    }

    /**
     * The pictures for the user (or one of the groups) that the user has not fetched yet, now
     * counted as fetched; the user's own pictures are not listed.
     */
    synchronized List<Picture> takeUnfetched(long userId, Collection<Long> groupIds) {
        List<Picture> list = new ArrayList<>();
        for (Picture p : pictures) {
            boolean forUser = p.sendType == 0 ? p.recvId == userId : groupIds.contains(p.recvId);
            if (forUser && p.senderId != userId && p.fetchedBy.add(userId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The listing of a photo notice, one "Key:Value,..." line per picture. */
    static String listing(List<Picture> list) {
        StringBuilder sb = new StringBuilder();
        for (Picture p : list) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("Id:").append(p.id).append(",SenderId:").append(p.senderId).append(",Path:").append(p.path())
                    .append(",UploadTime:").append(p.uploadTime).append(",Size:").append(p.bytes.length)
                    .append(",SendType:").append(p.sendType).append(",MsgType:0,RecvId:").append(p.recvId);
        }
        return sb.toString();
    }

    private void picture(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/picture/upload") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            try {
                Picture p = store(Long.parseLong(query.get("senderId")), Long.parseLong(query.get("recvId")),
                        Integer.parseInt(query.get("sendType")), query.get("fileName"), body);
                answer(exchange, 200, ("Id:" + p.id + ",Path:" + p.path()).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                answer(exchange, 400, new byte[0]);
            }
            return;
        }
        String[] parts = path.split("/");
        Picture found = null;
        if (parts.length == 4 && exchange.getRequestMethod().equals("GET")) {
            synchronized (this) {
                for (Picture p : pictures) {
                    if (String.valueOf(p.id).equals(parts[2]) && p.fileName.equals(parts[3])) {
                        found = p;
                    }
                }
            }
        }
        answer(exchange, found == null ? 404 : 200, found == null ? new byte[0] : found.bytes);
    }

    private void exception(HttpExchange exchange) throws IOException {
        byte[] body = read(exchange.getRequestBody());
        synchronized (this) {
            exceptions.add(new String(body, StandardCharsets.UTF_8));
        }
        answer(exchange, 200, new byte[0]);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
