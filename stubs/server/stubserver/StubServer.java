// Stand-in for the app's backend REST server (a test/dev stand-in, not the real backend).
// Serves the calls of the app's API contract under /api/ from the seed data, and placeholder or
// uploaded pictures under /media/. Start in-process with StubServer.start(0, null), or standalone:
//   java -cp <classes>:<gson jar> stubserver.StubServer 8089 [stubs/server/seed.json]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Api api;

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        this.api = new Api(this);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(executor);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed file (null = stubs/server/seed.json). */
    public static StubServer start(int port, String seedPath) throws IOException {
        Store store = Store.load(readSeed(seedPath == null ? DEFAULT_SEED : seedPath));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server = new StubServer(http, store);
        http.start();
        return server;
    }

    private static String readSeed(String path) throws IOException {
        File f = new File(path);
        if (f.isFile()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IOException("Seed file not found: " + f.getAbsolutePath());
        }
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String mediaUrl(String name) {
        return "http://127.0.0.1:" + port() + "/media/" + name;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println(s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One request as the handlers see it. */
    static final class Request {
        String method, path; // path below /api/, always ending with '/'
        String rawQuery;
        Map<String, List<String>> query;
        JsonObject body;
        Store.User user;

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A body field as text (numbers and booleans too); null when absent or null. */
        String b(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    /** A JSON answer with its status. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, Util.decode(path.substring("/media/".length())));
                return;
            }
            Reply reply;
            try {
                if (!path.startsWith("/api/")) {
                    throw new Util.ApiError(404, "Not found: " + path);
                }
                Request r = new Request();
                r.method = ex.getRequestMethod().toUpperCase();
                r.path = path.substring("/api/".length());
                if (!r.path.endsWith("/")) {
                    r.path += "/";
                }
                r.rawQuery = ex.getRequestURI().getRawQuery();
                r.query = Util.parseQuery(r.rawQuery);
                r.body = readBody(ex);
                synchronized (store) {
                    reply = api.handle(r, ex.getRequestHeaders().getFirst("Authorization"));
                }
            } catch (Util.ApiError e) {
                reply = new Reply(e.status, Util.obj("detail", e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, Util.obj("detail", "Server error: " + e));
            }
            byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            send(ex, reply.status, "application/json; charset=utf-8", out);
        } finally {
            ex.close();
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, List<String>> e : Util.parseQuery(text).entrySet()) {
                o.addProperty(e.getKey(), e.getValue().get(0));
            }
            return o;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw Util.bad("The body must be a JSON object.");
            }
            return e.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            throw Util.bad("The body is not valid JSON: " + e.getMessage());
        }
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(name);
        }
        if (data == null && name.endsWith(".png") && !name.startsWith("upload-") && name.matches("[\\w.-]+")) {
            data = Util.placeholderPng(name, 320, 240);
        }
        if (data == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    GSON.toJson(Util.obj("detail", "No such picture: " + name)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, Util.imageType(data), data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Stores uploaded picture bytes (base64, optional data: prefix) and returns the media name. */
    String storeUpload(String id, String base64) {
        String b64 = base64.trim();
        if (b64.startsWith("data:") && b64.contains(",")) {
            b64 = b64.substring(b64.indexOf(',') + 1);
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(b64.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw Util.bad("pic is not valid base64.");
        }
        if (data.length == 0) {
            throw Util.bad("pic is empty.");
        }
        String type = Util.imageType(data);
        String ext = type.startsWith("image/") ? type.substring(6).replace("jpeg", "jpg") : "bin";
        String name = "upload-" + id + "." + ext;
        store.uploads.put(name, data);
        return name;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Pages a list the DRF way: count, next (null on the last page), previous, results. */
    Map<String, Object> page(Request r, List<?> all) {
        // A page number below 1 is served as page 1, and a page past the end gives an empty
        // results list with a null next. Django REST Framework's page-number pagination instead
        // answers 404 "Invalid page." for such pages, except the first page of an empty list.
        int page = Math.max(1, Util.toInt(r.q("page"), 1));
        int size = Util.toInt(r.q("page_size"), 20);
        if (size <= 0) {
            size = 20;
        }
        int fromIndex = (int) Math.min((long) (page - 1) * size, all.size());
        int toIndex = (int) Math.min((long) fromIndex + size, all.size());
        String next = toIndex < all.size() ? pageUrl(r, page + 1) : null;
        String previous = page > 1 ? pageUrl(r, page - 1) : null;
        return Util.obj("count", all.size(), "next", next, "previous", previous,
                "results", new ArrayList<Object>(all.subList(fromIndex, toIndex)));
    }

    private String pageUrl(Request r, int page) {
        StringBuilder sb = new StringBuilder(baseUrl()).append(r.path).append('?');
        if (r.rawQuery != null) {
            for (String part : r.rawQuery.split("&")) {
                if (!part.isEmpty() && !part.equals("page") && !part.startsWith("page=")) {
                    sb.append(part).append('&');
                }
            }
        }
        return sb.append("page=").append(page).toString();
    }

    /** Sorts by the named field(s) of the records, "-" for descending (e.g. ordering=-created_time). */
    static <T> void order(List<T> list, String ordering, final String fallback) {
        // Only the first field of a comma-separated ordering is used. Django REST Framework's
        // OrderingFilter sorts by every listed field in turn.
        final String ord = ordering == null || ordering.trim().isEmpty() ? fallback : Util.splitList(ordering).get(0);
        final boolean desc = ord.startsWith("-");
        final String field = desc ? ord.substring(1) : ord;
        Collections.sort(list, new Comparator<T>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                Comparable x = (Comparable) field(a, field), y = (Comparable) field(b, field);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                return desc ? -c : c;
            }
        });
    }

    private static Object field(Object o, String name) {
        String f = name.equals("created_time") ? "created" : name;
        try {
            return o.getClass().getField(f).get(o);
        } catch (NoSuchFieldException e) {
            // An unknown ordering field fails the request here. Django REST Framework's
            // OrderingFilter silently drops invalid ordering terms and keeps the view's default
            // ordering.
            throw Util.bad("Cannot order by " + name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
