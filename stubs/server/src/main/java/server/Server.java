package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the express company's REST server. It serves the "api/..." paths of the app's
 * UrlConstant on 127.0.0.1:10001, answers in the app's envelope
 * {IsSuccess, ErrorCode, ErrorMessage, DateTimeNow, Result} and keeps its state in memory (Store).
 * Each area of the app registers its calls in a class of its own (Account, UserCenterApi, ...).
 *
 * Usage: java -jar server.jar [port] [folder for the SMS outbox and uploads]
 */
public class Server {

    /** One server call: what the handler returns becomes the envelope's Result. */
    public interface Api {
        Object handle(Call call) throws Fail;
    }

    /** A refused call: its message becomes the envelope's ErrorMessage. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    private static final Map<String, Api> ROUTES = new HashMap<>();

    /** Registers a call under its path below "api/", without the "/%s" arguments. */
    public static void route(String path, Api api) {
        ROUTES.put(path.toLowerCase(), api);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10001;
        Store.init(new File(args.length > 1 ? args[1] : "target/server-data"));
        Account.register();
        UserCenterApi.register();
        WalletApi.register();
        SendApi.register();
        OrderApi.register();
        QueryApi.register();
        DeliverApi.register();
        HomeApi.register();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/api/", Server::serveApi);
        http.createContext("/upload/", Server::serveUpload);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("server listening on 127.0.0.1:" + port);
    }

    private static void serveApi(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        reply.put("DateTimeNow", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        try {
            String raw = ex.getRequestURI().getRawPath().substring("/api/".length());
            List<String> parts = new ArrayList<>();
            for (String p : raw.split("/")) {
                parts.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
            }
            Api api = null;
            int n = parts.size();
            for (; n > 0 && api == null; n--) {
                api = ROUTES.get(String.join("/", parts.subList(0, n)).toLowerCase());
            }
            if (api == null) {
                throw new Fail("没有这个接口：" + raw);
            }
            Call call = new Call(ex.getRequestMethod(), parts.subList(n + 1, parts.size()),
                    readBody(ex), ex.getRequestHeaders().getFirst("Token"), query(ex));
            Object result;
            synchronized (Store.class) {
                result = api.handle(call);
            }
            reply.put("IsSuccess", true);
            reply.put("ErrorCode", 0);
            reply.put("ErrorMessage", "");
            reply.put("Result", result == null ? JSONObject.NULL : result);
        } catch (Fail f) {
            reply.put("IsSuccess", false);
            reply.put("ErrorCode", 40003);
            reply.put("ErrorMessage", f.getMessage());
            reply.put("Result", JSONObject.NULL);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("IsSuccess", false);
            reply.put("ErrorCode", 50000);
            reply.put("ErrorMessage", "服务器错误：" + e);
            reply.put("Result", JSONObject.NULL);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JSONObject();
            }
            Object v = new JSONTokener(text).nextValue();
            if (v instanceof JSONObject) {
                return (JSONObject) v;
            }
            return new JSONObject().put("List", v instanceof JSONArray ? v : new JSONArray());
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void serveUpload(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File f = new File(Store.uploads(), name);
        byte[] body = null;
        if (f.isFile()) {
            body = Files.readAllBytes(f.toPath());
        } else {
            // The images that ship with the server (adverts) are kept among its resources.
            try (InputStream in = Server.class.getResourceAsStream("/upload/" + name)) {
                if (in != null) {
                    body = in.readAllBytes();
                }
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
