// Stand-in for the app's servers (the eduportal.example, imapp.example and update hosts): a proxy on loopback that answers them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort): each request names the
 * app's host, and the answer is computed from the data files in stubs/server/data and from what
 * earlier requests stored. Nothing is forwarded; IP-form and foreign hosts are refused.
 * Routes come from the {@link Area} classes of this package (every class named *Area).
 */
public class StubServer {
    /** The domains whose hosts are answered. */
    /** The app's hosts; also the file host com.im.utils.HttpUtil.DOWNLOAD_PATH names, which the proxy setting brings here. */
    static final String[] DOMAINS = {"eduportal.example", "imapp.example", "courseapp.example", GroupArea.DOWNLOADS};

    public interface Route {
        /** A JsonElement, String or byte[] to send, or null for 404. */
        Object answer(Call c) throws Exception;
    }

    static final class Session {
        final JsonObject user;
        boolean out, overdue;

        Session(JsonObject user) {
            this.user = user;
        }
    }

    private final JsonObject data = new JsonObject();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> prefixes = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> bought = new HashSet<>();
    private HttpServer http;
    private ExecutorService pool;

    /** Starts a stand-in on 127.0.0.1 at a free port. */
    public static StubServer start() throws Exception {
        StubServer s = new StubServer();
        s.loadData();
        for (Class<?> c : areaClasses()) {
            Area a = (Area) c.getDeclaredConstructor().newInstance();
            s.areas.add(a);
            a.register(s);
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    /** Starts a stand-in and makes it this JVM's HTTP proxy, so the app's URLs reach it. */
    public static StubServer startAsProxy() throws Exception {
        StubServer s = start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("Stand-in servers on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        for (Area a : areas) a.stop();
        // The proxy setting stays: a request still running after the stop is refused on loopback at
        // once instead of going out to the network and holding the app's task queue until it times out.
    }

    private static List<Class<?>> areaClasses() throws Exception {
        String[] names = classDir().list();
        Arrays.sort(names);
        List<Class<?>> found = new ArrayList<>();
        for (String n : names) {
            if (!n.endsWith("Area.class")) continue;
            Class<?> c = Class.forName("stubserver." + n.substring(0, n.length() - 6));
            if (Area.class.isAssignableFrom(c) && !c.isInterface()) found.add(c);
        }
        return found;
    }

    /** The folder of this package's classes (target/test-classes/stubserver). */
    private static File classDir() {
        try {
            return new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routes

    /**
     * Answers host + path with r. The path may end in "*" (any path with that start) or carry
     * "?action=NAME" (only requests with that action parameter).
     */
    public void on(String host, String path, Route r) {
        String key = host + path;
        if (routes.put(key, r) != null) throw new IllegalStateException("two routes for " + key);
        if (key.endsWith("*")) {
            prefixes.add(key.substring(0, key.length() - 1));
            prefixes.sort((a, b) -> b.length() - a.length());
        }
    }

    private Route route(String host, String path, String action) {
        Route r = action == null ? null : routes.get(host + path + "?action=" + action);
        if (r == null) r = routes.get(host + path);
        for (int i = 0; r == null && i < prefixes.size(); i++) {
            if ((host + path).startsWith(prefixes.get(i))) r = routes.get(prefixes.get(i) + "*");
        }
        return r;
    }

    static boolean served(String host) {
        for (String d : DOMAINS) {
            if (host.equals(d) || host.endsWith("." + d)) return true;
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(this, ex);
            Object answer;
            if (!served(c.host)) {
                c.status = 403;
                answer = "refused: " + c.host + " is not a host of the app";
            } else {
                Route r = route(c.host, c.path, c.param("action"));
                synchronized (this) {
                    answer = r == null ? null : r.answer(c);
                }
                if (answer == null) {
                    c.status = 404;
                    answer = "no stand-in for " + c.method + " " + c.host + c.path;
                }
            }
            byte[] body;
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                if (c.type == null) c.type = "application/octet-stream";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                if (c.type == null) {
                    c.type = answer instanceof JsonElement ? "application/json" : "text/plain";
                }
                c.type += "; charset=UTF-8";
            }
            ex.getResponseHeaders().add("Content-Type", c.type);
            ex.sendResponseHeaders(c.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                int step = c.rate > 0 ? Math.max(1, c.rate / 10) : Math.max(1, body.length);
                for (int i = 0; i < body.length; i += step) {
                    if (i > 0) Thread.sleep(100);
                    out.write(body, i, Math.min(step, body.length - i));
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // the client went away (a paused download) or the server stops
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    // ---- data

    private void loadData() throws IOException {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        if (!dir.isDirectory()) dir = new File(classDir(), "../../../stubs/server/data");
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data folder " + dir.getAbsolutePath());
        for (File f : files) {
            try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    if (data.has(e.getKey())) throw new IOException(f + ": " + e.getKey() + " given twice");
                    data.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** The data files' list of that name (empty when none). */
    public JsonArray list(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    /** The first item of list whose field has the value (compared as text), or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Area> T area(Class<T> type) {
        for (Area a : areas) if (type.isInstance(a)) return (T) a;
        return null;
    }

    /** A JSON object of name, value pairs. */
    public static JsonObject json(Object... nameValues) {
        JsonObject o = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i < nameValues.length; i += 2) o.add((String) nameValues[i], gson.toJsonTree(nameValues[i + 1]));
        return o;
    }

    // ---- sessions (the cookie SID names one)

    /** Opens a session for user and returns its id; the user's earlier sessions are signed out. */
    String openSession(JsonObject user) {
        for (Session s : sessions.values()) if (s.user == user) s.out = true;
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Session(user));
        return id;
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Test hook: the user's sessions count as expired (overdue) or as signed in elsewhere (out). */
    public synchronized void setLoginState(String username, boolean overdue, boolean out) {
        for (Session s : sessions.values()) {
            if (s.user.get("username").getAsString().equals(username)) {
                s.overdue = overdue;
                s.out = out;
            }
        }
    }

    // ---- purchases: unpaid unless a test marks them

    /** Test hook: the user has bought the course. */
    public synchronized void markBought(String username, long courseId) {
        bought.add(username + "/" + courseId);
    }

    public synchronized boolean isBought(String username, long courseId) {
        return bought.contains(username + "/" + courseId);
    }
}
