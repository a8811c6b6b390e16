// Stand-in for the app's API server, which can't be had: a small working replacement written from the
// app's callers (paths from HttpConstants, parameters and JSON as the code posts and parses them).
// State is kept in memory, seeded from /seed.json on every start. Runs on the JDK's HTTP server on a
// loopback port: ApiServer.start(0) in-process, or alone with `java apiserver.ApiServer [port]`.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.calririo.teacher.http.HttpConstants;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Charset RAW = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;
    private final HttpServer server;
    private final JsonObject seed;
    private final List<String[]> marks = new ArrayList<>(); // {userid, type, yyyy-MM-dd, epoch seconds}
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, Set<String>> joined = new HashMap<>(); // activity id -> teacher uids
    private String notifContent = "", cookContent = "";
    private long notifTime, cookTime;
    private int lastId;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pictures/")) {
                byte[] b = pictures.get(path.substring(10));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            String file = null;
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                file = multipart(body, ctype, p);
            } else {
                p.putAll(form(new String(body, UTF8)));
            }
            if (path.startsWith("/h5/")) {
                page(ex, path, p);
                return;
            }
            JsonObject t = find(seed.getAsJsonArray("teachers"), "token", p.get("Token"));
            if (t == null) {
                json(ex, 200, error(-1, "登录已过期，请重新登录"));
                return;
            }
            if (path.equals("/api/activity/join")) {
                String id = p.get("id");
                boolean known = id != null && seed.getAsJsonArray("activities").contains(new JsonPrimitive(id));
                if (known) joined.computeIfAbsent(id, k -> new HashSet<>()).add(str(t, "uid"));
                json(ex, known ? 200 : 404, known ? ok(null) : error(1, "活动不存在"));
                return;
            }
            json(ex, 200, api(path, t, p, file));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    private JsonObject api(String path, JsonObject t, Map<String, String> p, String file) {
        switch (path) {
            case HttpConstants.GET_TAB_INFO: return ok(t.get("tabs"));
            case HttpConstants.LATEST_NOTIFY: return latest();
            case HttpConstants.GET_ATTENDANCE_ENTER_GARDEN_INFO: return attendance(p, "1");
            case HttpConstants.GET_ATTENDANCE_EXIT_GARDEN_INFO: return attendance(p, "2");
            case HttpConstants.SEND_ATTENDANCE_INFO: return mark(p);
            case HttpConstants.REPEAL_ATTENDANCE_INFO: return repeal(p);
            case HttpConstants.GET_LEAVE_LIST: return leaves(p);
            case HttpConstants.WRITE_NOTIFY_PERSON_LIST: return ok(t.get("groups"));
            case HttpConstants.WRITE_NOTIFY_SEND:
                notifContent = p.getOrDefault("content", "");
                notifTime = System.currentTimeMillis();
                return ok(new JsonPrimitive(String.valueOf(++lastId)));
            case HttpConstants.URL_SEND_COURSE_POST: return cook(p);
            case HttpConstants.UPLOAD_PICTURE_URL_POST:
                return file == null ? error(1, "没有上传图片") : ok(new JsonPrimitive(url() + "/pictures/" + file));
            case HttpConstants.GET_TG_VIDEO_LIST: return cameras(p);
            default: return error(1, "未知接口");
        }
    }

    private JsonObject latest() {
        JsonObject art = null;
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (art == null || a.get("publish_time").getAsLong() > art.get("publish_time").getAsLong()) art = a;
        }
        JsonObject q = new JsonObject();
        q.add("is_indiana", seed.get("is_indiana"));
        q.addProperty("notif_content", notifContent);
        q.addProperty("notif_time", notifTime);
        q.addProperty("cook_content", cookContent);
        q.addProperty("cook_time", cookTime);
        q.addProperty("title", art == null ? "" : str(art, "title"));
        q.addProperty("publish_time", art == null ? 0 : art.get("publish_time").getAsLong());
        return ok(q);
    }

    private JsonObject attendance(Map<String, String> p, String kind) {
        JsonObject c = find(seed.getAsJsonArray("classes"), "id", p.get("cid"));
        if (c == null) return error(1, "班级不存在");
        String date = p.get("date");
        JsonArray unchecked = new JsonArray(), checked = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("children")) {
            JsonObject k = e.getAsJsonObject().deepCopy();
            String in = markTime(str(k, "userid"), "1", date), out = markTime(str(k, "userid"), "2", date);
            if ((kind.equals("1") ? in : out) == null) {
                unchecked.add(k);
            } else {
                k.addProperty("ctime", in == null ? "" : in);
                k.addProperty("otime", out == null ? "" : out);
                checked.add(k);
            }
        }
        JsonObject q = new JsonObject();
        q.add("unchecked", unchecked);
        q.add("checked", checked);
        return ok(q);
    }

    private String markTime(String uid, String type, String date) {
        for (String[] m : marks) {
            if (m[0].equals(uid) && m[1].equals(type) && m[2].equals(date)) return m[3];
        }
        return null;
    }

    private JsonObject mark(Map<String, String> p) {
        String[] uids = p.getOrDefault("uids", "").split(",");
        for (String u : uids) {
            if (child(u) == null) return error(1, "没有这个幼儿：" + u);
        }
        String type = p.get("type"), time = p.get("date");
        String date = Instant.ofEpochSecond(Long.parseLong(time)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        for (String u : uids) {
            marks.removeIf(m -> m[0].equals(u) && m[1].equals(type) && m[2].equals(date));
            marks.add(new String[]{u, type, date, time});
        }
        return ok(null);
    }

    private JsonObject repeal(Map<String, String> p) {
        String uid = p.get("uids");
        if (child(uid) == null) return error(1, "没有这个幼儿：" + uid);
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i)[0].equals(uid) && marks.get(i)[1].equals(p.get("type"))) {
                marks.remove(i);
                return ok(null);
            }
        }
        return error(1, "该幼儿还没有考勤记录");
    }

    private JsonObject leaves(Map<String, String> p) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("leaves")) {
            JsonObject l = e.getAsJsonObject();
            String date = l.get("date").isJsonNull() ? today : str(l, "date");
            if (str(l, "cid").equals(p.get("cid")) && date.equals(p.get("date"))) {
                JsonObject r = l.deepCopy();
                r.remove("cid");
                r.remove("date");
                r.addProperty("name", str(child(str(l, "userid")), "name"));
                list.add(r);
            }
        }
        return ok(list);
    }

    private JsonObject cook(Map<String, String> p) {
        JsonElement content = JsonParser.parseString(p.getOrDefault("cook", "{}")).getAsJsonObject().get("content");
        if (content == null || content.isJsonNull() || content.getAsString().trim().isEmpty()) {
            return error(-4, "菜谱内容不能为空");
        }
        cookContent = content.getAsString();
        cookTime = System.currentTimeMillis();
        return ok(new JsonPrimitive(String.valueOf(++lastId)));
    }

    private JsonObject cameras(Map<String, String> p) {
        JsonObject t = find(seed.getAsJsonArray("teachers"), "uid", p.get("uid"));
        if (t == null) return error(1, "没有这个老师");
        JsonObject q = t.getAsJsonObject("platform").deepCopy();
        q.add("cameras", t.get("cameras"));
        return ok(q);
    }

    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        int code = 200;
        if (path.equals("/h5/art.php")) {
            JsonObject a = find(seed.getAsJsonArray("articles"), "id", p.get("id"));
            if (a == null) {
                code = 404;
                html.append("404</title></head><body>文章不存在");
            } else {
                html.append(str(a, "title")).append("</title></head><body><h1>").append(str(a, "title"))
                        .append("</h1><p>").append(str(a, "body")).append("</p>");
            }
        } else if (path.equals("/h5/column") || path.equals("/h5/column/activity")) {
            html.append("专栏</title></head><body><ul>");
            for (JsonElement e : seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                html.append("<li><a href=\"/h5/art.php?id=").append(str(a, "id")).append("\">")
                        .append(str(a, "title")).append("</a></li>");
            }
            html.append("</ul>");
        } else {
            code = 404;
            html.append("404</title></head><body>");
        }
        send(ex, code, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(UTF8));
    }

    // Text parts go into p, the "file" part into pictures; returns the kept picture's name.
    private String multipart(byte[] body, String ctype, Map<String, String> p) {
        String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "");
        String file = null;
        for (String part : new String(body, RAW).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] data = part.substring(h + 4, part.lastIndexOf("\r\n")).getBytes(RAW);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) {
                p.put(name, new String(data, UTF8));
            } else if ("file".equals(name)) {
                int dot = filename.lastIndexOf('.');
                file = (++lastId) + (dot < 0 ? "" : filename.substring(dot));
                pictures.put(file, data);
            }
        }
        return file;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private JsonObject child(String uid) {
        for (JsonElement c : seed.getAsJsonArray("classes")) {
            JsonObject k = find(c.getAsJsonObject().getAsJsonArray("children"), "userid", uid);
            if (k != null) return k;
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static JsonObject ok(JsonElement query) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 0);
        if (query != null) r.add("query", query);
        return r;
    }

    private static JsonObject error(int result, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("message", message);
        return r;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) return p;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int code, JsonObject r) throws IOException {
        send(ex, code, "application/json; charset=utf-8", r.toString().getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
