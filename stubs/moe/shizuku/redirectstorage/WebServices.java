// Stand-in for the servers the app talks to over HTTP, which no machine here has: the app's own web
// API (latest versions and dialogs, verified apps, recommendation texts, deletion of crash data), the
// online rules server, GitHub's raw files of a rules repository and its OAuth sign-in, and the
// licence server, which always refuses. One small HTTP server on the loopback address; the app's
// settings (app_api_url, rules_api_url, github_raw_url, github_token_url, license_api_url) point the
// app at url(NAME); it keeps the paths it was asked. What the servers publish are the files under root: GET /NAME/PATH answers the
// file root/NAME/PATH.
package moe.shizuku.redirectstorage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebServices {

    public final File root;
    private final HttpServer server;
    /** GitHub: the codes of sign-ins not yet exchanged, each with its client id. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The paths it was asked, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private WebServices(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WebServices start(File root) throws IOException {
        root.mkdirs();
        return new WebServices(root);
    }

    /** The base url of one server: app, rules, raw (GitHub's raw files), github, license. */
    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = form("POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/license/")) {
                // every purchase, redeem or unlock code is refused (status 1)
                send(exchange, 200, "{\"status\":1,\"expiry\":0,\"expiryTime\":0,\"summary\":\"The licence server refused this licence.\"}");
            } else if (path.equals("/app/delete_data")) {
                deleteCrashData(exchange, form.get("token"));
            } else if (path.equals("/github/login/oauth/authorize")) {
                authorize(exchange, form.get("client_id"));
            } else if (path.equals("/github/login/oauth/access_token")) {
                accessToken(exchange, form.get("client_id"), form.get("code"));
            } else {
                File file = new File(root, path);
                boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
                if ("GET".equals(exchange.getRequestMethod()) && inside && file.isFile()) {
                    send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } else {
                    send(exchange, 404, "{\"message\":\"Not Found\"}");
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** Deletes the crash data kept for an install id (root/app/crashes/TOKEN/). */
    private void deleteCrashData(HttpExchange exchange, String token) throws IOException {
        if (token == null || token.isEmpty() || token.contains("/") || token.startsWith(".")) {
            send(exchange, 400, "{\"code\":400,\"message\":\"No valid token\"}");
            return;
        }
        File[] reports = new File(root, "app/crashes/" + token).listFiles();
        int deleted = 0;
        for (File report : reports != null ? reports : new File[0]) {
            if (report.delete()) deleted++;
        }
        new File(root, "app/crashes/" + token).delete();
        send(exchange, 200, "{\"code\":0,\"message\":\"Deleted " + deleted + " crash reports\"}");
    }

    /** GitHub's sign-in page, once the user has agreed: sends the browser to the app's callback with a new code. */
    private void authorize(HttpExchange exchange, String clientId) throws IOException {
        if (clientId == null) {
            send(exchange, 400, "{\"message\":\"client_id is missing\"}");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, clientId);
        exchange.getResponseHeaders().set("Location", "storage-redirect-client://callback?code=" + URLEncoder.encode(code, "UTF-8"));
        exchange.sendResponseHeaders(302, -1);
    }

    /** Exchanges a code for a token, once, for the client it was given to. */
    private void accessToken(HttpExchange exchange, String clientId, String code) throws IOException {
        if (code == null || clientId == null || !clientId.equals(codes.remove(code))) {
            send(exchange, 200, "{\"error\":\"bad_verification_code\"}");
            return;
        }
        String token = "gho_" + UUID.randomUUID().toString().replace("-", "");
        send(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"scope\":\"public_repo\"}");
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
