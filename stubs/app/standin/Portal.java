// Stand-in for the county portal, not the real server: a small HTTP server on 127.0.0.1 answering the app's
// mobile/* calls from portal.json (paging, filters, logins, saved messages); other paths get a small HTML page,
// image paths a generated PNG. The app reaches it through the JVM proxy settings (http.proxyHost/Port).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Portal {
    static final String HOST = "http://www.portal.example/";
    private static Portal running;
    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> known = new ArrayList<>(); // articles and home rows, for their pages
    private HttpServer server;
    private int nextId;

    public static synchronized Portal start() throws IOException {
        if (running == null) {
            Portal p = new Portal();
            p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            p.server.createContext("/", p::handle);
            p.server.setExecutor(Executors.newCachedThreadPool());
            p.server.start();
            running = p;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        System.clearProperty("http.nonProxyHosts");
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    Portal() throws IOException {
        InputStream in = Portal.class.getResourceAsStream("portal.json");
        if (in == null) in = new FileInputStream(new File(System.getProperty("user.dir"), "stubs/app/standin/portal.json"));
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = expand(JsonParser.parseReader(r)).getAsJsonObject();
        }
        for (JsonElement c : data.getAsJsonArray("columns")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("columnId", c.getAsJsonObject().get("id").getAsInt());
                articles.add(a);
            }
        }
        for (JsonElement e : data.getAsJsonArray("messages")) messages.add(e.getAsJsonObject());
        messages.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString())); // newest first
        for (JsonObject m : messages) nextId = Math.max(nextId, m.get("id").getAsInt() + 1);
        for (JsonObject m : messages) defaults(m, "message");
        for (JsonElement a : data.getAsJsonArray("fixed")) known.add(a.getAsJsonObject());
        known.addAll(articles);
        for (JsonObject a : known) defaults(a, "article");
    }

    private static void defaults(JsonObject o, String kind) {
        if (!o.has("url")) o.addProperty("url", HOST + "mobile/" + kind + "/" + o.get("id").getAsInt() + ".html");
        if (kind.equals("article")) {
            if (!o.has("img")) o.addProperty("img", "");
            if (!o.has("date")) o.addProperty("date", "");
            if (!o.has("showType")) o.addProperty("showType", "normal");
        }
    }

    // An array element {"repeat":n, field:...} stands for n items: an array value cycles, "##" in a string is a
    // descending day of month, "#" the item number, and "id" counts up.
    private static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), expand(f.getValue()));
            return o;
        }
        if (!e.isJsonArray()) return e;
        JsonArray out = new JsonArray();
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject() || !x.getAsJsonObject().has("repeat")) {
                out.add(expand(x));
                continue;
            }
            int n = x.getAsJsonObject().get("repeat").getAsInt();
            for (int i = 1; i <= n; i++) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : x.getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue();
                    if (v.isJsonArray()) v = v.getAsJsonArray().get((i - 1) % v.getAsJsonArray().size());
                    if (f.getKey().equals("repeat")) continue;
                    if (f.getKey().equals("id")) v = new JsonPrimitive(v.getAsInt() + i - 1);
                    else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString())
                        v = new JsonPrimitive(v.getAsString().replace("##", String.format("%02d", 28 - (i - 1) % 28))
                                .replace("#", String.valueOf(i)));
                    o.add(f.getKey(), v);
                }
                out.add(o);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath().replaceAll("/+", "/");
            Map<String, String> q = new HashMap<>();
            parse(uri.getRawQuery(), q);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), q);
            String op = path.substring(path.lastIndexOf('/') + 1);
            String lower = path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(ex, "image/png", png(path.hashCode()));
            } else {
                String json = answer(op, q);
                if (json != null) send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                else {
                    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Integer.toHexString(ex.getRemoteAddress().hashCode()) + "; Path=/");
                    send(ex, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json", refuse("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private synchronized String answer(String op, Map<String, String> q) {
        switch (op) {
            case "getConfigList":
                return plain(data.getAsJsonArray("2".equals(q.get("nav")) ? "fixed" : "categories"));
            case "getOnlineWorkConfigListXY":
                return plain(data.getAsJsonArray("groups"));
            case "getOnlineWorkConfigList":
                return plain(data.getAsJsonArray("servCats"));
            case "getMobileInfoList":
            case "getRetrievalPublicContent":
                String col = q.get("columnId");
                for (JsonElement c : data.getAsJsonArray("columns"))
                    if (col == null && c.getAsJsonObject().has("op") && op.equals(c.getAsJsonObject().get("op").getAsString()))
                        col = c.getAsJsonObject().get("id").getAsString();
                return paged(filter(articles, "columnId", col), q);
            case "getInteractionConfigListCZ":
                return paged(filter(messages, "isReply", q.get("isReply")), q);
            case "getMessageBoardPage":
                return paged(filter(filter(messages, "userId", q.get("userId")), "isReply", q.get("isReply")), q);
            case "getWorkList":
                for (JsonElement e : data.getAsJsonArray("lists")) {
                    JsonObject l = e.getAsJsonObject();
                    if (!l.get("id").getAsString().equals(q.get("catId"))) continue;
                    if (!l.get("paged").getAsBoolean()) return plain(l.getAsJsonArray("items"));
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonElement i : l.getAsJsonArray("items")) items.add(i.getAsJsonObject());
                    return paged(items, q);
                }
                return refuse("No such service list");
            case "checkLogin":
                for (JsonElement e : data.getAsJsonArray("accounts")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("account").getAsString().equals(q.get("account")) && a.get("password").getAsString().equals(q.get("password")))
                        return "{\"status\":1,\"data\":{\"id\":" + a.get("id") + ",\"name\":" + a.get("name") + "}}";
                }
                return refuse(q.containsKey("account") && q.containsKey("password") ? "Wrong account or password" : "Account and password are required");
            case "logout":
                return q.containsKey("userId") ? "{\"status\":1}" : refuse("Not logged in");
            case "getSmsCode":
                return q.getOrDefault("phone", "").matches("1\\d{10}") ? "{\"status\":1}" : refuse("Invalid phone number");
            case "saveMessageBoard":
                JsonObject m = new JsonObject();
                m.addProperty("id", nextId++);
                String user = q.getOrDefault("userId", "0");
                m.addProperty("userId", user.matches("\\d+") ? Integer.parseInt(user) : 0);
                m.addProperty("isReply", 0);
                m.addProperty("title", q.getOrDefault("title", q.getOrDefault("content", "(no title)")));
                m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                defaults(m, "message");
                messages.add(0, m);
                return "{\"status\":1}";
            default:
                return null;
        }
    }

    private static List<JsonObject> filter(List<JsonObject> in, String field, String value) {
        if (value == null) return in;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) if (o.has(field) && o.get(field).getAsString().equals(value)) out.add(o);
        return out;
    }

    private static String plain(JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.add("data", list);
        return o.toString();
    }

    private static String paged(List<JsonObject> sorted, Map<String, String> q) {
        int size = q.containsKey("pageSize") ? Math.max(1, Integer.parseInt(q.get("pageSize"))) : Math.max(1, sorted.size());
        int index = Integer.parseInt(q.getOrDefault("pageIndex", "0"));
        JsonArray page = new JsonArray();
        for (int i = index * size; i < Math.min(sorted.size(), (index + 1) * size); i++) page.add(sorted.get(i));
        JsonObject d = new JsonObject();
        d.addProperty("pageCount", (sorted.size() + size - 1) / size);
        d.add("data", page);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", d);
        return o.toString();
    }

    private static String refuse(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("desc", desc);
        return o.toString();
    }

    private String page(String path) {
        StringBuilder b = new StringBuilder("<html><head><title>").append(path).append("</title></head><body><h1>")
                .append(path).append("</h1><p>County portal page ").append(path).append("</p>");
        Matcher m = Pattern.compile("/(article|column/\\d+)/(\\d+)\\.html").matcher(path);
        for (JsonObject a : m.find() ? known : new ArrayList<JsonObject>()) {
            if (m.group(1).equals("article") && a.get("id").getAsString().equals(m.group(2)))
                b.append("<h2>").append(a.get("name").getAsString()).append("</h2><p>").append(a.get("date").getAsString()).append("</p>");
            else if (a.has("columnId") && m.group(1).startsWith("column") && a.get("columnId").getAsString().equals(m.group(2)))
                b.append("<p><a href=\"").append(a.get("url").getAsString()).append("\">").append(a.get("name").getAsString()).append("</a></p>");
        }
        if (path.contains("messageForm")) {
            b.append("<form id=\"f\" data-url=\"mobile/saveMessageBoard\"><input name=\"title\" value=\"\">")
                    .append("<textarea name=\"content\"></textarea><button type=\"button\" onclick=\"send()\">Submit</button></form>")
                    .append("<p id=\"r\"></p><script>function send(){var f=document.getElementById('f'),d={};")
                    .append("for(var i=0;i<f.elements.length;i++){var e=f.elements[i];if(e.name)d[e.name]=e.value;}")
                    .append("d.userId=String(Android.getUidFromAndroid());")
                    .append("Android.getJSONFromServiceUrls(JSON.stringify(d),f.getAttribute('data-url'));}")
                    .append("function androidDone(r){document.getElementById('r').textContent=r.status==1?'Saved':r.desc;}</script>");
        } else if (!path.endsWith(".pdf")) {
            b.append("<p><a href=\"/files/guide.pdf\">Download the guide (PDF)</a></p>")
                    .append("<p><a href=\"tel:0571-88880000\">Call the service desk 0571-88880000</a></p>");
        }
        return b.append("</body></html>").toString();
    }

    // A 16x16 solid PNG in a colour taken from the path.
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, seed | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
