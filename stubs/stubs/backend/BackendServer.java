// Stands in for the app's JSON backend ("https://service.example/phone/api"), which cannot be had:
// a small in-memory server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, for tests and
// manual runs. It speaks the app's envelope {code, message, data, commonHeader}, takes the fields
// of a request from the query string, a JSON body or multipart form fields alike,
// authenticates by the "token" header and serves stored files under /files/ and /thumbs/.
// Start it with BackendServer.start(0) (any free port) and point the app at getBaseUrl().
package stubs.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** The path prefix of the app's API, as in its base URL. */
    public static final String API = "/phone/api";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private BackendServer(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** Starts on 127.0.0.1 and the given port (0 = any free one), seeded from seed.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Store.loadSeed());
    }

    public static BackendServer start(int port, JsonObject seed) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, pool, new Api(new Store(seed, System.currentTimeMillis())));
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The URL to use in place of https://service.example/phone/api. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs it by hand: java stubs.backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if (path.startsWith("/files/") || path.startsWith("/thumbs/")) {
                serveFile(ex, path);
                return;
            }
            if (path.startsWith(API)) {
                path = path.substring(API.length());
            }
            Api.Call call = new Api.Call();
            call.base = base;
            call.token = ex.getRequestHeaders().getFirst("token");
            call.ver = ex.getRequestHeaders().getFirst("ver");
            addForm(call.p, ex.getRequestURI().getRawQuery());
            readBody(ex, call);

            JsonObject res = new JsonObject();
            int status = 200;
            synchronized (api) {
                try {
                    JsonElement data = api.handle(path, call);
                    res.addProperty("code", 0);
                    res.addProperty("message", "success");
                    res.add("data", data == null ? JsonNull.INSTANCE : data);
                } catch (Api.Fail f) {
                    res.addProperty("code", f.code);
                    res.addProperty("message", f.getMessage());
                    status = f.code == Api.NO_PATH ? 404 : 200;
                }
                res.add("commonHeader", api.header(call.ver, base));
            }
            send(ex, status, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject res = new JsonObject();
            res.addProperty("code", 50000);
            res.addProperty("message", "服务器错误: " + e);
            send(ex, 500, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        boolean thumb = path.startsWith("/thumbs/");
        String name = path.substring(thumb ? 8 : 7);
        Store.Blob blob = api.db.files.get(name);
        if (blob == null) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else if (thumb && !blob.type.startsWith("image/")) {
            // A video or audio file gets a drawn thumbnail: a light play triangle on dark grey.
            send(ex, 200, "image/png", Store.png(96, 96, (x, y) ->
                    x >= 36 && x <= 64 && Math.abs(y - 48) <= (64 - x) * 16 / 28 ? 0xeeeeee : 0x333333));
        } else {
            send(ex, 200, blob.type, blob.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readBody(HttpExchange ex, Api.Call call) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            readMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), call);
        } else {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> call.p.add(e.getKey(), e.getValue()));
            }
        }
    }

    /** Adds the fields of a query string. */
    private static void addForm(JsonObject p, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            addField(p, key, value);
        }
    }

    private static void addField(JsonObject p, String key, String value) {
        JsonElement v = new JsonPrimitive(value);
        String t = value.trim();
        if (t.startsWith("[") || t.startsWith("{")) {
            try {
                v = JsonParser.parseString(t);
            } catch (RuntimeException notJson) {
                // kept as text
            }
        }
        p.add(key, v);
    }

    /** Fields of a multipart body go to call.p (a JSON object part is merged); the file part to call.file. */
    private static void readMultipart(byte[] body, String contentType, Api.Call call) {
        int b = contentType.indexOf("boundary=");
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (fileName != null || (partType != null && !partType.startsWith("text/") && !partType.startsWith("application/json"))) {
                call.file = content;
                call.mime = partType;
            } else if (name != null) {
                String text = new String(content, StandardCharsets.UTF_8);
                JsonElement json = null;
                if (text.trim().startsWith("{")) {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (RuntimeException notJson) {
                        // kept as text
                    }
                }
                if (json != null && json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> call.p.add(e.getKey(), e.getValue()));
                } else {
                    addField(call.p, name, text);
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
