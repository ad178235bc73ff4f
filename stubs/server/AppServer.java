/*
 * Stand-in for the app's server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1. It answers each path the app's requests use
 * (com.quavador.aicover.api) in the keys their parsers read, from the files under its data folder
 * (a file asked for with "Range: bytes=N-" comes as 206 with its bytes from N), serves the APKs
 * under apps/ at /apps/<name> (the engine stand-in's app catalogue, stubs/native/cloud-apps.json,
 * names them), and keeps what the app uploads in its store folder. Device registration stands in
 * for a licence server and always refuses.
 *
 * Start:  java stubs/server/AppServer.java [port] [dataDir] [storeDir]
 *         (defaults: 8765, stubs/server/data, target/app-server); it prints the port it listens on.
 * In a test:  AppServer server = AppServer.start(0, dataDir, storeDir); server.port(); server.stop();
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AppServer {

    private static final int OK = 2000;

    private final HttpServer http;
    private final Path dataDir;
    private final Path storeDir;

    private AppServer(int port, Path dataDir, Path storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        Files.createDirectories(storeDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
    }

    public static AppServer start(int port, Path dataDir, Path storeDir) throws IOException {
        AppServer server = new AppServer(port, dataDir, storeDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        Path store = Paths.get(args.length > 2 ? args[2] : "target/app-server");
        AppServer server = start(port, data, store);
        System.out.println("AppServer listening on http://127.0.0.1:" + server.port());
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/device")) {
                // The licence server stand-in: every registration is refused, with no serial.
                reply(ex, 403, envelope(4003, "device registration refused"));
                return;
            }
            if (path.equals("/log/upload")) {
                reply(ex, 200, logUpload(ex, body));
                return;
            }
            Map<String, Object> req;
            try {
                Object parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
                req = parsed instanceof Map ? cast(parsed) : new LinkedHashMap<>();
            } catch (RuntimeException e) {
                reply(ex, 400, envelope(4000, "bad request: " + e.getMessage()));
                return;
            }
            Map<String, Object> answer;
            switch (path) {
                case "/user/login": answer = login(req); break;
                case "/api/alias": answer = aliases(req); break;
                case "/weather": answer = weather(req); break;
                case "/weather/cities": answer = ok(readJson("cities.json")); break;
                case "/wallpaper/list": answer = wallpapers(ex); break;
                case "/version/update": answer = version(ex, req); break;
                case "/activity/current": answer = activity(ex); break;
                case "/feedback": answer = store("feedback.jsonl", req); break;
                case "/api/contacts": answer = store("contacts.jsonl", req); break;
                case "/push/info": answer = store("pushinfo.jsonl", req); break;
                default:
                    reply(ex, 404, envelope(4004, "no such path " + path));
                    return;
            }
            reply(ex, 200, answer);
        } catch (Exception e) {
            reply(ex, 500, envelope(5000, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- answers ----

    /** Gives each new device id a user id, and each login a new session. */
    private synchronized Map<String, Object> login(Map<String, Object> req) throws IOException {
        String deviceId = str(req.get("deviceId"));
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        Path file = storeDir.resolve("users.json");
        Map<String, Object> users = Files.exists(file) ? cast(Json.parse(Files.readString(file))) : new LinkedHashMap<>();
        Object userId = users.get(deviceId);
        if (userId == null) {
            long next = 10001;
            for (Object id : users.values()) {
                next = Math.max(next, ((Number) id).longValue() + 1);
            }
            userId = next;
            users.put(deviceId, userId);
            Files.writeString(file, Json.write(users));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sessionId", UUID.randomUUID().toString());
        data.put("userId", userId);
        data.put("deviceId", deviceId);
        return ok(data);
    }

    /** The aliases that aliases.json holds for the uploaded packages. */
    private Map<String, Object> aliases(Map<String, Object> req) throws IOException {
        Map<String, Object> known = cast(readJson("aliases.json"));
        List<Object> data = new ArrayList<>();
        for (Object o : list(req.get("data"))) {
            String pkg = o instanceof Map ? str(((Map<?, ?>) o).get("packagename")) : "";
            if (known.containsKey(pkg)) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("pkgName", pkg);
                entry.put("aliases", known.get(pkg));
                data.add(entry);
            }
        }
        return ok(data);
    }

    /** Weather of the asked area id, or of the city or district found by name in cities.json. */
    private Map<String, Object> weather(Map<String, Object> req) throws IOException {
        Map<String, Object> byArea = cast(readJson("weather.json"));
        String areaId = str(req.get("areaId"));
        if (!byArea.containsKey(areaId)) {
            areaId = "";
            for (String name : new String[] {str(req.get("district")), str(req.get("city"))}) {
                for (Object c : list(readJson("cities.json"))) {
                    Map<?, ?> city = (Map<?, ?>) c;
                    if (areaId.isEmpty() && !name.isEmpty() && placeName(name).equals(placeName(str(city.get("name"))))
                            && byArea.containsKey(str(city.get("id")))) {
                        areaId = str(city.get("id"));
                    }
                }
            }
        }
        if (areaId.isEmpty()) {
            return envelope(4040, "no weather for this place");
        }
        Map<String, Object> data = new LinkedHashMap<>(cast(byArea.get(areaId)));
        data.put("pubTime", System.currentTimeMillis());
        return ok(data);
    }

    /** The images of wallpapers/, each served under /wallpaper/img/. */
    private Map<String, Object> wallpapers(HttpExchange ex) throws IOException {
        List<Object> data = new ArrayList<>();
        for (String name : fileNames("wallpapers")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("imgUrl", base(ex) + "/wallpaper/img/" + name);
            item.put("thumbnail", base(ex) + "/wallpaper/img/" + name);
            item.put("text", name.replaceFirst("\\.[^.]*$", ""));
            item.put("type", 4);
            data.add(item);
        }
        return ok(data);
    }

    /** A version only when version.json holds one newer than the request's, with its APK. */
    private Map<String, Object> version(HttpExchange ex, Map<String, Object> req) throws IOException {
        Map<String, Object> latest = cast(readJson("version.json"));
        String version = str(latest.get("version"));
        Map<String, Object> answer = envelope(OK, "ok");
        if (compareVersions(version, str(req.get("version"))) > 0) {
            answer.put("version", version);
            answer.put("verb", latest.get("verb"));
            answer.put("releasenote", latest.get("releasenote"));
            answer.put("app", base(ex) + "/version/apk/" + str(latest.get("apk")));
        } else {
            answer.put("message", "already the latest version");
        }
        return answer;
    }

    /** The promo activity of activity.json while it is current; a url starting with / is served here. */
    private Map<String, Object> activity(HttpExchange ex) throws IOException {
        Map<String, Object> act = cast(readJson("activity.json"));
        long start = Instant.parse(str(act.get("start"))).toEpochMilli();
        long end = Instant.parse(str(act.get("end"))).toEpochMilli();
        long now = System.currentTimeMillis();
        if (now < start || now > end) {
            return envelope(OK, "no current activity");
        }
        String url = str(act.get("url"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", act.get("name"));
        data.put("url", url.startsWith("/") ? base(ex) + url : url);
        data.put("startTime", start);
        data.put("endTime", end);
        return ok(data);
    }

    /** Appends the request to a store file and acknowledges it. */
    private synchronized Map<String, Object> store(String file, Map<String, Object> req) throws IOException {
        req.put("receivedAt", System.currentTimeMillis());
        Files.writeString(storeDir.resolve(file), Json.write(req) + "\n", StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        return envelope(OK, "stored");
    }

    /** Keeps the uploaded event log under logs/ with its form fields in logs.jsonl. */
    private Map<String, Object> logUpload(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return envelope(4000, "not a multipart form");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        byte[] file = null;
        String delimiter = "--" + type.substring(at + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            return envelope(4000, "no file part");
        }
        Path logs = Files.createDirectories(storeDir.resolve("logs"));
        String stored = str(fields.get("deviceId")).replaceAll("[^A-Za-z0-9_-]", "") + "-" + System.currentTimeMillis() + ".log";
        Files.write(logs.resolve(stored), file);
        fields.put("file", stored);
        return store("logs.jsonl", fields);
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = null;
        if (path.startsWith("/wallpaper/img/")) {
            file = listed("wallpapers", path.substring("/wallpaper/img/".length()));
        } else if (path.startsWith("/version/apk/")) {
            String apk = str(((Map<?, ?>) readJson("version.json")).get("apk"));
            file = path.substring("/version/apk/".length()).equals(apk) ? listed("", apk) : null;
        } else if (path.startsWith("/apps/")) {
            file = listed("apps", path.substring("/apps/".length()));
        } else if (path.equals("/activity/page")) {
            file = dataDir.resolve("activity.html");
        }
        if (file == null || !Files.isRegularFile(file)) {
            reply(ex, 404, envelope(4004, "no such file"));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        // A resumed download asks for the rest with "Range: bytes=N-"; it gets 206 and the bytes from N.
        String range = String.valueOf(ex.getRequestHeaders().getFirst("Range"));
        long from = range.matches("bytes=\\d+-") ? Long.parseLong(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from < bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, (int) from, bytes.length));
            return;
        }
        send(ex, 200, type, bytes);
    }

    /** The file of that name in the data subfolder, only when it is one of the folder's files. */
    private Path listed(String folder, String name) throws IOException {
        return fileNames(folder).contains(name) ? dataDir.resolve(folder).resolve(name) : null;
    }

    private List<String> fileNames(String folder) throws IOException {
        List<String> names = new ArrayList<>();
        try (var files = Files.list(dataDir.resolve(folder))) {
            files.filter(Files::isRegularFile).map(p -> p.getFileName().toString()).sorted().forEach(names::add);
        }
        return names;
    }

    private Object readJson(String name) throws IOException {
        return Json.parse(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    /** A place name without a trailing 市, 区 or 县, as a location fix gives it. */
    private static String placeName(String name) {
        return name.replaceFirst("[市区县]$", "");
    }

    private static Map<String, Object> envelope(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = envelope(OK, "ok");
        m.put("data", data);
        return m;
    }

    private static void reply(HttpExchange ex, int code, Map<String, Object> answer) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? cast(o) : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** Minimal JSON: objects become LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            space();
            if (i >= s.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    m.put(key, value());
                    space();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                    if (s.charAt(i - 1) != ',') {
                        throw new IllegalArgumentException("expected , or } at " + (i - 1));
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    space();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                    if (s.charAt(i - 1) != ',') {
                        throw new IllegalArgumentException("expected , or ] at " + (i - 1));
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            if (num.isEmpty()) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(first ? "" : ",");
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object v : (List<?>) o) {
                    b.append(first ? "" : ",");
                    first = false;
                    write(b, v);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
