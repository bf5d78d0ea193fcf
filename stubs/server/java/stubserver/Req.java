package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request as the site handlers see it: host, path and parameters, and the answer sent. */
final class Req {

    private static final Gson GSON = new Gson();

    final String host;
    final String path;
    private final String rawPath;
    private final String rawQuery;
    private final String form;
    private final HttpExchange exchange;
    boolean sent;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = exchange.getRequestURI().getPath();
        rawPath = exchange.getRequestURI().getRawPath();
        rawQuery = exchange.getRequestURI().getRawQuery();
        form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A query or form parameter decoded as UTF-8, or null. */
    String q(String name) {
        return q(name, StandardCharsets.UTF_8);
    }

    /** A query or form parameter decoded in the charset the site's pages use, or null. */
    String q(String name, Charset charset) {
        return params(charset).get(name);
    }

    /** The path decoded in the charset the site's pages use. */
    String path(Charset charset) {
        return URLDecoder.decode(rawPath.replace("+", "%2B"), charset);
    }

    int num(String name, int fallback) {
        try {
            return Integer.parseInt(q(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Map<String, String> params(Charset charset) {
        Map<String, String> params = new HashMap<>();
        for (String part : ((rawQuery == null ? "" : rawQuery) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.putIfAbsent(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), charset));
            }
        }
        return params;
    }

    void send(int status, String type, byte[] body) throws IOException {
        sent = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void send(int status, String type, String body) throws IOException {
        send(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    void html(String body) throws IOException {
        send(200, "text/html", body);
    }

    /** A page in a charset other than UTF-8 (GBK for some sites). */
    void html(String body, Charset charset) throws IOException {
        send(200, "text/html; charset=" + charset.name(), body.getBytes(charset));
    }

    /** Any value as JSON (maps, lists, strings, numbers). */
    void json(Object value) throws IOException {
        send(200, "application/json", GSON.toJson(value));
    }

    /** JSON wrapped in a call of the named callback. */
    void jsonp(String callback, Object value) throws IOException {
        send(200, "application/javascript", callback + "(" + GSON.toJson(value) + ");");
    }
}
