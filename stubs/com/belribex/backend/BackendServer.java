// Stand-in for the app's backend server (not to be had here): the JDK's HTTP server on this machine,
// answering from shop.json beside it in the shape the app reads ({"code", "msg", "data"}).
//   GET  /pay/level  the shop's products, pay types and banners
//   POST /pay        pid, appType (1 WeChat, 2 Alipay, 3 QQ wallet): makes an order for that
//                    product and answers the order info the pay platform parses; an unknown product
//                    or pay type answers 404.
//   POST /report     a report as JSON: kept when it names its type and target (targetId or msgId),
//                    else refused with 400.
//   POST /upload     ?dir=&name= with the file as the body: stored under dir, answers its url.
//   GET  /files/...  the stored files.
//   POST /follow     uid, follow (1 or 0): keeps whom the app follows.
// Start: java ... com.belribex.backend.BackendServer [PORT], or -Dbackend.port (see README).
package com.belribex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject data;
    /** The orders made, in order: pid, appType, orderNo. */
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    /** The reports kept, in order. */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** The users followed. */
    public final Set<String> follows = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Where uploaded files are stored. */
    public final Path filesDir;
    private final int port;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("shop.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        filesDir = Files.createTempDirectory("backend-files");
        server.createContext("/pay/level", exchange -> answer(exchange, 200, ok(data.get("shop"))));
        server.createContext("/pay", this::pay);
        server.createContext("/report", this::report);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::file);
        server.createContext("/follow", this::follow);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "18808"));
        new BackendServer(port).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private void pay(HttpExchange exchange) throws IOException {
        if (!"/pay".equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 404, error(404, "not found"));
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject product = product(form.get("pid"));
        String appType = String.valueOf(form.get("appType"));
        if (product == null || !Arrays.asList("1", "2", "3").contains(appType)) {
            answer(exchange, 404, error(404, "unknown product or pay type"));
            return;
        }
        String orderNo = String.valueOf(System.currentTimeMillis()) + orders.size();
        Map<String, String> order = new LinkedHashMap<>();
        order.put("pid", form.get("pid"));
        order.put("appType", appType);
        order.put("orderNo", orderNo);
        orders.add(order);
        answer(exchange, 200, ok(new Gson().toJsonTree(orderInfo(appType, orderNo, product))));
    }

    private void report(HttpExchange exchange) throws IOException {
        JsonObject report;
        try {
            report = new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (RuntimeException e) {
            report = null;
        }
        boolean typed = report != null && report.has("reportType") && report.get("reportType").getAsInt() > 0;
        boolean targeted = report != null && (report.has("targetId") || report.has("msgId"));
        if (!typed || !targeted) {
            answer(exchange, 400, error(400, "a report needs its type and target"));
            return;
        }
        reports.add(report);
        answer(exchange, 200, ok(null));
    }

    private void follow(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String uid = form.get("uid");
        if (uid == null || uid.isEmpty()) {
            answer(exchange, 400, error(400, "no uid"));
            return;
        }
        if ("1".equals(form.get("follow"))) {
            follows.add(uid);
        } else {
            follows.remove(uid);
        }
        answer(exchange, 200, ok(null));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(String.valueOf(exchange.getRequestURI().getRawQuery()));
        Path target = filesDir.resolve(query.getOrDefault("dir", "")).resolve(query.getOrDefault("name", "")).normalize();
        if (!target.startsWith(filesDir) || target.equals(filesDir)) {
            answer(exchange, 400, error(400, "bad file name"));
            return;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, exchange.getRequestBody().readAllBytes());
        JsonObject file = new JsonObject();
        file.addProperty("url", "http://127.0.0.1:" + port + "/files/" + filesDir.relativize(target).toString().replace('\\', '/'));
        answer(exchange, 200, ok(file));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = filesDir.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            answer(exchange, 404, error(404, "not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject product(String pid) {
        for (JsonElement item : data.getAsJsonObject("shop").getAsJsonArray("list")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(pid)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order info in the shape each pay platform parses, signed with the data file's key. */
    private String orderInfo(String appType, String orderNo, JsonObject product) {
        Map<String, String> params = new TreeMap<>();
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String price = product.get("price").getAsString();
        switch (appType) {
            case "1":
                params.put("appid", text("wxAppId"));
                params.put("partnerid", text("wxPartnerId"));
                params.put("prepayid", "wx" + orderNo);
                params.put("package", "Sign=WXPay");
                params.put("noncestr", nonce);
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("sign", sign(params));
                return new Gson().toJson(params);
            case "2":
                JsonObject biz = new JsonObject();
                biz.addProperty("out_trade_no", orderNo);
                biz.addProperty("total_amount", String.format("%.2f", Integer.parseInt(price) / 100.0));
                biz.addProperty("subject", product.get("title").getAsString());
                params.put("app_id", text("aliAppId"));
                params.put("method", "alipay.trade.app.pay");
                params.put("charset", "utf-8");
                params.put("biz_content", biz.toString());
                // Alipay expects its timestamp as "yyyy-MM-dd HH:mm:ss". This stub sends Unix
                // seconds instead.
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("sign", sign(params));
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
                }
                return query.toString();
            default:
                params.put("appId", text("qqAppId"));
                params.put("bargainorId", text("qqBargainorId"));
                params.put("nonce", nonce);
                params.put("pubAcc", "");
                params.put("tokenId", "qq" + orderNo);
                params.put("sig", sign(params));
                return new Gson().toJson(params);
        }
    }

    private String text(String key) {
        return data.get(key).getAsString();
    }

    /** Hex HMAC-SHA1 over the sorted "key=value" pairs. */
    private String sign(Map<String, String> params) {
        // Signs with lowercase hex HMAC-SHA1, keyed by the data file's signKey, over the sorted
        // pairs. WeChat Pay instead checks an uppercase MD5 or HMAC-SHA256 sign made with the
        // merchant key appended. Alipay instead checks an RSA signature named by a sign_type
        // parameter, which this stub never sets. Orders signed here therefore carry signs those
        // services would not accept.
        try {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(text("signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "0");
        body.addProperty("msg", "ok");
        body.add("data", payload);
        return body;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", message);
        return body;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
