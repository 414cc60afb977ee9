// Stand-in for the app's own config and event server, which cannot be had here: a small HTTP
// server on 127.0.0.1 (the address of the server_url string resource), started by scripts/start and
// by the tests that need it. GET /api/config?package_name=P answers the config stored for P in
// config-server/P.json beside this file; POST /api/install, /api/ads/request and
// /api/ads/impression record each posted event and answer with what they recorded.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigServer {
    public static final int PORT = 18480;
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();
    private static HttpServer server;

    private ConfigServer() {
    }

    /** Starts the server once per class loader; a server already bound to the port is used as is. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/api/config", ConfigServer::answerConfig);
        for (String path : new String[]{"/api/install", "/api/ads/request", "/api/ads/impression"}) {
            server.createContext(path, ConfigServer::recordEvent);
        }
        server.start();
    }

    /** The events recorded at this path, oldest first, each with its posted parameters. */
    public static synchronized List<Map<String, String>> events(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> event : EVENTS) {
            if (path.equals(event.get("path"))) found.add(event);
        }
        return found;
    }

    private static void answerConfig(HttpExchange exchange) throws IOException {
        String packageName = parse(exchange.getRequestURI().getRawQuery()).get("package_name");
        try (InputStream in = ConfigServer.class.getResourceAsStream("/config-server/" + packageName + ".json")) {
            if (in == null) {
                answer(exchange, 404, "{\"error\":\"no config for " + packageName + "\"}");
            } else {
                answer(exchange, 200, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    private static void recordEvent(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> event = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        event.put("path", exchange.getHttpContext().getPath());
        synchronized (ConfigServer.class) {
            EVENTS.add(event);
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : event.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        answer(exchange, 200, json.append('}').toString());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
