// Stand-in for the county portal, not the real server: an HTTP server on 127.0.0.1 that the app reaches through
// the JVM proxy settings. It answers the mobile/* calls from portal.json (paging, filters, logins, saved
// messages); other paths get a small HTML page, image paths a generated PNG.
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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Portal {
    private static Portal running;
    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>(), messages = new ArrayList<>();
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
        File file = new File(System.getProperty("user.dir"), "stubs/app/standin/portal.json");
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = expand(JsonParser.parseReader(r)).getAsJsonObject();
        }
        for (JsonElement c : data.getAsJsonArray("columns")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("items")) {
                a.getAsJsonObject().add("columnId", c.getAsJsonObject().get("id"));
                articles.add(a.getAsJsonObject());
            }
        }
        for (JsonElement m : data.getAsJsonArray("messages")) messages.add(defaults(m.getAsJsonObject(), "message"));
        messages.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString())); // newest first
        for (JsonObject m : messages) nextId = Math.max(nextId, m.get("id").getAsInt() + 1);
        for (JsonElement a : data.getAsJsonArray("fixed")) known.add(a.getAsJsonObject());
        known.addAll(articles);
        for (JsonObject a : known) {
            for (String f : new String[]{"img", "date"}) if (!a.has(f)) a.addProperty(f, "");
            if (!a.has("showType")) a.addProperty("showType", "normal");
            defaults(a, "article");
        }
    }

    private static JsonObject defaults(JsonObject o, String kind) {
        if (!o.has("url")) o.addProperty("url", "http://www.portal.example/mobile/" + kind + "/" + o.get("id") + ".html");
        return o;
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
            int n = x.isJsonObject() && x.getAsJsonObject().has("repeat") ? x.getAsJsonObject().get("repeat").getAsInt() : 0;
            if (n == 0) out.add(expand(x));
            for (int i = 1; i <= n; i++) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> f : x.getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue().isJsonArray() ? f.getValue().getAsJsonArray().get((i - 1) % f.getValue().getAsJsonArray().size()) : f.getValue();
                    if (f.getKey().equals("id")) v = new JsonPrimitive(v.getAsInt() + i - 1);
                    else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString())
                        v = new JsonPrimitive(v.getAsString().replace("##", String.format("%02d", 28 - (i - 1) % 28)).replace("#", "" + i));
                    if (!f.getKey().equals("repeat")) o.add(f.getKey(), v);
                }
                out.add(o);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/"), type = "text/html; charset=utf-8";
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            parse(body.hasNext() ? body.next() : "", q);
            String json = answer(path.substring(path.lastIndexOf('/') + 1), q);
            if (json != null) type = "application/json; charset=utf-8";
            else ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Integer.toHexString(ex.getRemoteAddress().hashCode()) + "; Path=/");
            byte[] b = path.toLowerCase().matches(".*\\.(png|jpe?g)") ? png(path.hashCode())
                    : (json != null ? json : page(path)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", b[0] == (byte) 0x89 ? "image/png" : type);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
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
                m.addProperty("userId", q.getOrDefault("userId", "").matches("\\d+") ? Integer.parseInt(q.get("userId")) : 0);
                m.addProperty("isReply", 0);
                m.addProperty("title", q.getOrDefault("title", q.getOrDefault("content", "(no title)")));
                m.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                messages.add(0, defaults(m, "message"));
                return "{\"status\":1}";
            default:
                return null;
        }
    }

    private static List<JsonObject> filter(List<JsonObject> in, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) if (value == null || o.has(field) && o.get(field).getAsString().equals(value)) out.add(o);
        return out;
    }

    private static String plain(JsonArray list) {
        return "{\"status\":\"1\",\"data\":" + list + "}";
    }

    // One page (pageIndex from 0) of pageSize items; without pageSize all of them.
    private static String paged(List<JsonObject> all, Map<String, String> q) {
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pageSize", "" + all.size())));
        int index = Integer.parseInt(q.getOrDefault("pageIndex", "0"));
        JsonArray page = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) page.add(all.get(i));
        return "{\"status\":1,\"data\":{\"pageCount\":" + (all.size() + size - 1) / size + ",\"data\":" + page + "}}";
    }

    private static String refuse(String desc) {
        return "{\"status\":0,\"desc\":" + new JsonPrimitive(desc) + "}";
    }

    // Names the path; an article page shows its title and date, a column page links its first ten articles, the
    // message form posts through the app's bridge, other pages link a PDF and a phone number.
    private String page(String path) {
        StringBuilder b = new StringBuilder("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1>");
        Matcher m = Pattern.compile("/(article|column/\\d+)/(\\d+)\\.html").matcher(path);
        int links = 0;
        for (JsonObject a : m.find() ? known : new ArrayList<JsonObject>()) {
            if (m.group(1).equals("article") && a.get("id").getAsString().equals(m.group(2)))
                b.append("<h2>").append(a.get("name").getAsString()).append("</h2><p>").append(a.get("date").getAsString()).append("</p>");
            else if (a.has("columnId") && !m.group(1).equals("article") && a.get("columnId").getAsString().equals(m.group(2)) && links++ < 10)
                b.append("<p><a href=\"").append(a.get("url").getAsString()).append("\">").append(a.get("name").getAsString()).append("</a></p>");
        }
        if (path.contains("messageForm")) {
            b.append("<form data-url=\"mobile/saveMessageBoard\"><input name=\"title\"><textarea name=\"content\"></textarea>")
                    .append("<button type=\"button\" onclick=\"send(this.form)\">Submit</button></form><p id=\"r\"></p><script>")
                    .append("function send(f){var d={};for(var e of f.elements)if(e.name)d[e.name]=e.value;")
                    .append("d.userId=''+Android.getUidFromAndroid();Android.getJSONFromServiceUrls(JSON.stringify(d),f.dataset.url)}")
                    .append("function androidDone(r){document.getElementById('r').textContent=r.status==1?'Saved':r.desc}</script>");
        } else {
            b.append("<p><a href=\"/files/guide.pdf\">Download the guide (PDF)</a></p>")
                    .append("<p><a href=\"tel:0571-88880000\">Call the service desk 0571-88880000</a></p>");
        }
        return b.append("</body></html>").toString();
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, seed | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
