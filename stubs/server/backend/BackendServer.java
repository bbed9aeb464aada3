/*
 * Every request goes through route. It reads the body once and merges the query and form fields
 * into p; a JSON body is parsed into in instead. It then answers the open paths (version, apk,
 * /h5/, /icon/, login) before it looks up the SESSION cookie. Business replies are wrapped by
 * reply as respCode, respMsg and data, while bill prints and price tags come back as PNG text
 * drawn by png. The six bill paths map by their array position to bill types 1 to 6, and each is
 * checked against the stored bill's billType. The server binds port 0, so the system picks a free
 * port, which url() reads back, and a RuntimeException in a handler becomes an HTTP 500 carrying
 * its text. Logging in stores the staff object from the data tree itself, so setFuncStatus and
 * putBillPrintRecord change that tree in place.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (the business server behind api.host). One HTTP server on
 * 127.0.0.1 answers every endpoint the app calls (ApiService, AppUpdateChecker, BillImageLoader,
 * PrintRecordUploader) from stubs/server/backend/data.json: login checks the password and sets the
 * SESSION cookie, every other business call needs it and answers NOT_LOGIN without it (image
 * endpoints answer HTTP 401; H5 pages and the icon images (functions, goods, staff heads) are open). Each server holds its own copy of the data, so changes (the user's
 * functions, read messages, print counts) last as long as it runs.
 * Use: {@code BackendServer s = BackendServer.start(); System.setProperty("api.host", s.url());}
 */
public class BackendServer {

    public static final String SUCCESS = "SUCCESS";
    public static final String NOT_LOGIN = "NOT_LOGIN";
    private static final String[] BILL_PATHS = {"receipt/getReceiptBillPrint", "receipt/getRationReceiptBillPrint",
            "return/getReturnPurchaseOutBillPrint", "return/getReturnRationOutBillPrint",
            "transfer/getTransferInPrint", "lost/getLostBillPrint"};
    private static final String[] BILL_NAMES = {"Receipt", "Ration receipt", "Purchase return", "Ration return",
            "Transfer in", "Loss"};

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Set<String> readMessages = ConcurrentHashMap.newKeySet();

    private BackendServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/backend/data.json")), UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            try {
                route(ex, ex.getRequestURI().getPath());
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            }
        });
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.http.start();
        return server;
    }

    /** The base URL for api.host, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void route(HttpExchange ex, String path) throws IOException {
        String body = new String(readAll(ex), UTF_8);
        boolean json = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json");
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (!json) p.putAll(form(body));
        JsonObject in = json && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();

        if (path.equals("/i_/business/sys/version")) {
            JsonObject v = data.getAsJsonObject("version").deepCopy();
            v.addProperty("url", url() + "/i_/business/sys/apk");
            reply(ex, SUCCESS, "", v);
            return;
        }
        if (path.equals("/i_/business/sys/apk")) {
            send(ex, 200, "application/octet-stream", ("store-staff " + str(data.getAsJsonObject("version"),
                    "versionName")).getBytes(UTF_8));
            return;
        }
        if (path.startsWith("/h5/")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + path.substring(4)
                    + "</h3></body></html>").getBytes(UTF_8));
            return;
        }
        if (path.startsWith("/icon/")) {
            send(ex, 200, "image/png", icon(Long.parseLong(path.substring(6))));
            return;
        }
        if (path.equals("/i/business/user/login")) {
            for (JsonElement e : data.getAsJsonArray("staff")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s.getAsJsonObject("staff"), "employeeId").equals(p.get("name")) && str(s, "pwd").equals(p.get("pwd"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, s);
                    ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/; HttpOnly");
                    JsonObject user = s.deepCopy();
                    user.remove("pwd");
                    user.remove("funcs");
                    user.getAsJsonObject("staff").addProperty("imgUrl", url() + "/icon/" + str(s.getAsJsonObject("staff"), "id"));
                    reply(ex, SUCCESS, "", user);
                    return;
                }
            }
            reply(ex, "LOGIN_FAIL", "工号或密码错误", null);
            return;
        }

        String token = session(ex);
        JsonObject user = token == null ? null : sessions.get(token);
        int bill = billType(path);
        if (user == null) {
            if (bill > 0 || path.endsWith("/priceTag/getTpl")) send(ex, 401, "text/plain", new byte[0]);
            else reply(ex, NOT_LOGIN, "登录已失效，请重新登录", null);
            return;
        }
        String staffId = user.getAsJsonObject("staff").get("id").getAsString();
        switch (path) {
            case "/i/business/user/logout":
                sessions.remove(token);
                reply(ex, SUCCESS, "", null);
                break;
            case "/i/business/goods/searchGoods": {
                String kw = p.getOrDefault("itemDesc", "");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("goods")) {
                    JsonObject g = e.getAsJsonObject();
                    if (str(g, "goodsName").contains(kw) || str(g, "shortName").contains(kw)
                            || str(g, "goodsId").contains(kw) || str(g, "barcode").contains(kw)) {
                        list.add(goods(g));
                    }
                }
                reply(ex, SUCCESS, "", list);
                break;
            }
            case "/i/business/goods/getGoodsInfo":
            case "/i/business/goods/getGoodsDetail": {
                JsonObject g = findGoods(p.get("id"));
                JsonObject info = null;
                if (g != null) {
                    info = new JsonObject();
                    info.add("goods", goods(g));
                    if (path.endsWith("Info")) info.add("ws", stock(g));
                }
                reply(ex, SUCCESS, "", info);
                break;
            }
            case "/i/business/base/getPlaceList":
                reply(ex, SUCCESS, "", data.get("places"));
                break;
            case "/i/business/func/setFuncStatus": {
                JsonObject f = byId(data.getAsJsonArray("funcs"), "id", p.get("id"));
                if (f == null || f.get("pid").getAsInt() == 0) {
                    reply(ex, "FAIL", "功能不存在", null);
                    break;
                }
                JsonArray mine = user.getAsJsonArray("funcs");
                mine.remove(f.get("id"));
                if ("0".equals(p.get("status"))) mine.add(f.get("id"));
                reply(ex, SUCCESS, "", null);
                break;
            }
            case "/i/business/func/getFuncList":
                reply(ex, SUCCESS, "", funcs(user));
                break;
            case "/i/business/home/getHomeInfo": {
                int unread = 0;
                for (JsonElement m : data.getAsJsonArray("messages")) {
                    if (!readMessages.contains(staffId + ":" + str(m.getAsJsonObject(), "id"))) unread++;
                }
                JsonObject home = new JsonObject();
                home.addProperty("unreadCount", unread);
                home.add("funcList", funcs(user));
                reply(ex, SUCCESS, "", home);
                break;
            }
            case "/i/business/msg/getMessageList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject m = withUrl(e.getAsJsonObject());
                    readMessages.add(staffId + ":" + str(m, "id"));
                    list.add(m);
                }
                reply(ex, SUCCESS, "", list);
                break;
            }
            case "/i/business/base/putBillPrintRecord": {
                JsonObject b = byId(data.getAsJsonArray("bills"), "billId", str(in, "billId"));
                if (b == null) {
                    reply(ex, "FAIL", "单据不存在", null);
                    break;
                }
                b.addProperty("printCount", (b.has("printCount") ? b.get("printCount").getAsInt() : 0) + 1);
                reply(ex, SUCCESS, "", null);
                break;
            }
            case "/i/business/priceTag/getTpl": {
                JsonObject g = findGoods(in.has("goodsId") ? str(in, "goodsId") : str(in, "barcode"));
                JsonObject tag = g == null ? new JsonObject() : g.deepCopy();
                for (Map.Entry<String, JsonElement> e : in.entrySet()) tag.add(e.getKey(), e.getValue());
                send(ex, 200, "image/png", png(320, new String[]{str(tag, "goodsName"),
                        str(tag, "spec") + " / " + str(tag, "unitName"), "RMB " + str(tag, "price"), str(tag, "barcode")}));
                break;
            }
            default:
                JsonObject b = bill > 0 ? byId(data.getAsJsonArray("bills"), "billId", p.get("billId")) : null;
                if (b == null || !str(b, "billType").equals(String.valueOf(bill))) {
                    send(ex, 404, "text/plain", new byte[0]);
                    break;
                }
                List<String> lines = new ArrayList<>();
                lines.add(BILL_NAMES[bill - 1] + " " + str(b, "billId"));
                lines.add(str(user.getAsJsonObject("shop"), "shopName") + " " + str(b, "date"));
                for (JsonElement e : b.getAsJsonArray("lines")) {
                    JsonObject g = findGoods(e.getAsJsonArray().get(0).getAsString());
                    lines.add(str(g, "goodsName") + " x" + e.getAsJsonArray().get(1).getAsString() + str(g, "unitName"));
                }
                lines.add("By " + str(user.getAsJsonObject("staff"), "name"));
                send(ex, 200, "image/png", png(384, lines.toArray(new String[0])));
        }
    }

    private static int billType(String path) {
        for (int i = 0; i < BILL_PATHS.length; i++) {
            if (path.equals("/i/business/" + BILL_PATHS[i])) return i + 1;
        }
        return 0;
    }

    /** Every category and function, status 0 for the ones this user added, in data order. */
    private JsonArray funcs(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray mine = user.getAsJsonArray("funcs");
        for (JsonElement e : data.getAsJsonArray("funcs")) {
            JsonObject f = withUrl(e.getAsJsonObject());
            f.addProperty("icon", url() + "/icon/" + str(f, "id"));
            f.addProperty("status", f.get("pid").getAsInt() == 0 || mine.contains(f.get("id")) ? 0 : 1);
            list.add(f);
        }
        return list;
    }

    private JsonObject withUrl(JsonObject o) {
        JsonObject copy = o.deepCopy();
        if (str(o, "url").startsWith("/")) copy.addProperty("url", url() + str(o, "url"));
        return copy;
    }

    private JsonObject findGoods(String id) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "goodsId").equals(id) || str(g, "barcode").equals(id)) return g;
        }
        return null;
    }

    private JsonObject goods(JsonObject g) {
        JsonObject copy = g.deepCopy();
        copy.remove("stock");
        copy.remove("price");
        copy.addProperty("imgUrl1", url() + "/icon/" + str(g, "goodsId"));
        return copy;
    }

    /** The goods' stock per place with the totals, as GoodsInfoBean.WsBean reads it. */
    private JsonObject stock(JsonObject g) {
        double count = 0, amount = 0;
        JsonArray rows = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("stock")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("goodsId", str(g, "goodsId"));
            JsonObject place = byId(data.getAsJsonArray("places"), "placeId", str(row, "placeId"));
            if (place != null) row.add("placeName", place.get("placeName"));
            count += row.get("remainingNumber").getAsDouble();
            amount += row.get("remainingAmount").getAsDouble();
            rows.add(row);
        }
        JsonObject ws = new JsonObject();
        ws.addProperty("totalCount", count);
        ws.addProperty("totalAmount", Math.round(amount * 100) / 100.0);
        ws.add("warehousePlaceList", rows);
        return ws;
    }

    private static JsonObject byId(JsonArray array, String key, String id) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String session(HttpExchange ex) {
        for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";")) {
            if (c.trim().startsWith("SESSION=")) return c.trim().substring(8);
        }
        return null;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private static byte[] png(int width, String[] lines) throws IOException {
        BufferedImage image = new BufferedImage(width, 40 + lines.length * 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 12, 40 + i * 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A function's icon, a goods picture or a staff head: one solid square, its colour from the id. */
    private static byte[] icon(long id) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(id * 0.17f, 0.6f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String code, String msg, JsonElement payload) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("respCode", code);
        r.addProperty("respMsg", msg);
        r.add("data", payload);
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
