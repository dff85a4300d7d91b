/*
 * Stand-in for the app's backend, which can't be had. A plain JDK HTTP server on 127.0.0.1 that
 * serves the JSON the app's models (com.obdara.app.modes) read, taking the content from the files
 * in data/ and working out paging, the login cookie, the update and the ad answers from each
 * request. It is not part of the app (the pom leaves stubs/server out).
 *
 * Run from the repository root:  java stubs/server/BackendStub.java [port] [data dir]
 * (port 8787, data dir stubs/server/data). "{base}" in a data file becomes this server's address.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    private static Path data;
    /** Login token (the "token" cookie) to user name; quit removes it. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Numbers the sids of the third-party ads handed out. */
    private static final AtomicLong sids = new AtomicLong();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        data = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend stand-in at http://127.0.0.1:" + port + "/ (data " + data.toAbsolutePath() + ")");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String token = cookie(ex, "token");
            String user = sessions.get(token);
            switch (path) {
                case "/", "/index.html" -> html(ex, "index.html");
                case "/login.html" -> html(ex, "login.html", "{user}", user == null ? "未登录" : user);
                case "/login" -> login(ex, q.get("user"));
                case "/api/native/main" -> json(ex, read("main.json"));
                case "/api/native/goods" -> json(ex, goods(q));
                case "/api/native/linkage" -> json(ex, linkageLeft());
                case "/api/native/linkage/items" -> json(ex, linkageRight(q));
                case "/api/native/member" -> json(ex, member(user, q));
                case "/api/user/quit" -> {
                    sessions.remove(token);
                    ex.getResponseHeaders().add("Set-Cookie", "token=; Path=/; Max-Age=0");
                    json(ex, answer("200", "已退出"));
                }
                case "/app/config" -> json(ex, appConfig(q));
                case "/app/update" -> json(ex, update());
                case "/ad/adve" -> json(ex, adve(q));
                case "/ad/threeparty" -> json(ex, threeparty(q));
                case "/ad/hongbao" -> json(ex, read("hongbao.json"));
                case "/ad/click", "/ad/show", "/ad/redpacket" -> json(ex, answer("200", "ok"));
                default -> {
                    if (path.startsWith("/native/") && path.endsWith(".html")) {
                        html(ex, "native.html", "{page}", path.substring(8, path.length() - 5));
                    } else if (path.startsWith("/files/")) {
                        file(ex, path.substring(7));
                    } else {
                        text(ex, 404, "text/plain", "not found");
                    }
                }
            }
        } catch (Exception e) {
            text(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- answers ----

    /** A page of one goods list (cid, default 1): its row type, the page's items and totalpage. */
    private static Object goods(Map<String, String> q) throws IOException {
        Map<String, Object> goods = read("goods.json");
        Map<String, Object> list = map(map(goods.get("lists")).get(q.getOrDefault("cid", "1")));
        if (list == null) return null;
        int size = num(goods.get("pagesize"));
        List<Object> items = list(list.get("list"));
        return obj("all_data", obj("type", list.get("type"), "totalpage", pages(items.size(), size),
                "list", slice(items, size, q)));
    }

    /** The categories; each links to its own pages of the right grid. */
    private static Object linkageLeft() throws IOException {
        Map<String, Object> linkage = read("linkage.json");
        List<Object> categories = list(linkage.get("categories"));
        List<Object> left = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            left.add(obj("name", map(categories.get(i)).get("name"), "link", "api/native/linkage/items?cid=" + (i + 1)));
        }
        return obj("fontsize", linkage.get("fontsize"), "color", linkage.get("color"), "list", left);
    }

    /** A page of the right grid of category cid: num columns, all pages. */
    private static Object linkageRight(Map<String, String> q) throws IOException {
        Map<String, Object> linkage = read("linkage.json");
        List<Object> categories = list(linkage.get("categories"));
        int cid = Integer.parseInt(q.getOrDefault("cid", "1"));
        if (cid < 1 || cid > categories.size()) return null;
        int size = num(linkage.get("pagesize"));
        List<Object> items = list(map(categories.get(cid - 1)).get("list"));
        return obj("num", linkage.get("num"), "all", pages(items.size(), size), "list", slice(items, size, q));
    }

    /** Logged out: islogin 0. Logged in: the user's name and the member data; the complex parts only with complex=1. */
    private static Object member(String user, Map<String, String> q) throws IOException {
        if (user == null) return obj("all_data", obj("islogin", 0));
        Map<String, Object> member = read("member.json");
        if (!"1".equals(q.get("complex"))) {
            member.keySet().removeAll(List.of("topbtns", "usign", "btns"));
        }
        member.put("islogin", 1);
        member.put("name", user);
        return obj("all_data", member);
    }

    /** /login?user=NAME: a new login token as a cookie, then back to the login page. */
    private static void login(HttpExchange ex, String user) throws IOException {
        if (user != null && !user.isBlank()) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.trim());
            ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        }
        ex.getResponseHeaders().add("Location", "/login.html");
        send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
    }

    /** The config answer; a css or js file to inject is handed out only when the app's number differs. */
    private static Object appConfig(Map<String, String> q) throws IOException {
        Map<String, Object> config = read("config.json");
        Map<String, Object> inject = map(config.get("inject"));
        if (inject != null) {
            if (String.valueOf(inject.get("cssno")).equals(q.get("css_no"))) inject.remove("cssurl");
            if (String.valueOf(inject.get("jsno")).equals(q.get("js_no"))) inject.remove("jsurl");
        }
        return obj("code", "200", "msg", "ok", "datas", config.get("datas"), "inject", inject);
    }

    /** A notice wins (code 400, UpdateMode.ERROR_CODE); then a release (v_no > 0) the app compares with its version; else 200 with v_no 0. */
    private static Object update() throws IOException {
        Map<String, Object> update = read("update.json");
        Map<String, Object> notice = map(update.get("notice"));
        Map<String, Object> release = map(update.get("release"));
        if (notice != null) return obj("code", "400", "msg", notice.get("msg"), "datas", notice);
        if (release != null && num(release.get("v_no")) > 0) return obj("code", "201", "msg", release.get("msg"), "datas", release);
        return obj("code", "200", "msg", "已是最新版本", "datas", obj("v_no", 0));
    }

    /** The own splash ad of the app that asks (appid), or none. */
    private static Object adve(Map<String, String> q) throws IOException {
        Map<String, Object> adve = read("adve.json");
        if (adve.get("datas") == null || !String.valueOf(adve.get("appid")).equals(q.get("appid"))) {
            return answer("404", "没有广告");
        }
        return obj("code", "200", "msg", "ok", "datas", adve.get("datas"));
    }

    /** The third-party ad with a new red-packet sid and one look_call sid for each ad asked for (num). */
    private static Object threeparty(Map<String, String> q) throws IOException {
        Map<String, Object> ad = map(read("threeparty.json").get("datas"));
        if (ad == null) return answer("404", "没有广告");
        ad.put("redpacket_id", "r" + sids.incrementAndGet());
        List<Object> lookCall = new ArrayList<>();
        for (int i = Integer.parseInt(q.getOrDefault("num", "1")); i > 0; i--) lookCall.add("s" + sids.incrementAndGet());
        ad.put("look_call", lookCall);
        return obj("code", "200", "msg", "ok", "datas", ad);
    }

    // ---- helpers ----

    private static Map<String, Object> answer(String code, Object msg) {
        return obj("code", code, "msg", msg);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static int num(Object o) {
        return ((Number) o).intValue();
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    /** The items of page "page" (from 1); past the end, none. */
    private static List<Object> slice(List<Object> items, int size, Map<String, String> q) {
        int from = Math.min(items.size(), Math.max(0, (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size));
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private static Map<String, Object> read(String name) throws IOException {
        return map(new Json(Files.readString(data.resolve(name))).value());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) q.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return q;
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return "";
    }

    /** A null answer is a 404 (no such list or category). */
    private static void json(HttpExchange ex, Object answer) throws IOException {
        text(ex, answer == null ? 404 : 200, "application/json", toJson(answer == null ? answer("404", "not found") : answer));
    }

    /** An HTML page of data/ with each key replaced by the value after it. */
    private static void html(HttpExchange ex, String name, String... keysAndValues) throws IOException {
        String page = Files.readString(data.resolve(name));
        for (int i = 0; i < keysAndValues.length; i += 2) page = page.replace(keysAndValues[i], keysAndValues[i + 1]);
        text(ex, 200, "text/html", page);
    }

    private static void file(HttpExchange ex, String name) throws IOException {
        Path dir = data.resolve("files");
        Path file = dir.resolve(name).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            text(ex, 404, "text/plain", "not found");
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /** "{base}" in the text becomes the address the client reached this server at. */
    private static void text(HttpExchange ex, int status, String type, String text) throws IOException {
        text = text.replace("{base}", "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
        send(ex, status, type + "; charset=utf-8", text.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String toJson(Object o) {
        if (o instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
        if (o instanceof Map<?, ?> m) {
            return m.entrySet().stream().map(e -> toJson(e.getKey()) + ":" + toJson(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        }
        if (o instanceof List<?> l) return l.stream().map(BackendStub::toJson).collect(Collectors.joining(",", "[", "]"));
        return String.valueOf(o);
    }

    /** Reads the data files: objects, arrays, strings, numbers, true, false, null. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) i++;
                else do {
                    space();
                    if (c == '[') {
                        list.add(value());
                    } else {
                        String key = string();
                        space();
                        i++; // ':'
                        map.put(key, value());
                    }
                    space();
                } while (s.charAt(i++) == ',');
                return c == '{' ? map : list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            return b.toString();
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
