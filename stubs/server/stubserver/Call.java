// Stand-in for the app's servers: one request to the stand-in and the parts of its answer a route sets.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Call {
    public final StubServer server;
    public final String method;
    /** The host the app named (proxy form, else the Host header), without port. */
    public final String host;
    /** The path, with repeated slashes made one. */
    public final String path;
    /** Query parameters, then url-encoded form fields of the body. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    public final Headers headers;
    /** Answer status and content type (default: JSON for a JsonElement, else text). */
    public int status = 200;
    public String type;
    /** Bytes a second the answer is sent at, as over a real line (0: at once). */
    public int rate;
    private final HttpExchange exchange;

    Call(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : String.valueOf(headers.getFirst("Host"));
        host = h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        addParams(uri.getRawQuery());
        String ct = headers.getFirst("Content-Type");
        if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded"))) {
            addParams(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void addParams(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? otherwise : v;
    }

    public long longParam(String name, long otherwise) {
        try {
            return Long.parseLong(param(name, "").trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The value of the request's cookie of that name, or null. */
    public String cookie(String name) {
        if (headers.get("Cookie") == null) return null;
        for (String line : headers.get("Cookie")) {
            for (String part : line.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
    }

    public void setCookie(String name, String value) {
        exchange.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    public void header(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    StubServer.Session session() {
        return server.session(cookie("SID"));
    }

    /** The signed-in user of this request's session (data file's users entry), or null. */
    public JsonObject user() {
        StubServer.Session s = session();
        return s == null || s.out || s.overdue ? null : s.user;
    }
}
