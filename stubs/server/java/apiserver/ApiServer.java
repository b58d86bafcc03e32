// Replacement for the app's API server (a stand-in written for this project): the JDK's HttpServer
// plus Gson, all state in memory, seeded from stubs/server/seed.json. Binds 127.0.0.1 only.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ApiServer {

    /** What a handler returns when the reply is not JSON (images, pages, redirects). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] data;
        final String location;

        Raw(int status, String type, byte[] data, String location) {
            this.status = status;
            this.type = type;
            this.data = data;
            this.location = location;
        }

        static Raw html(String body) {
            return new Raw(200, "text/html; charset=utf-8",
                    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                            .getBytes(StandardCharsets.UTF_8), null);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;
    private final String baseUrl;
    final Store store;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(baseUrl);
        new Users(store).routes(this);
        new Videos(store).routes(this);
        new Comments(store).routes(this);
        new Points(store).routes(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Runs on its own until the JVM is stopped (the HTTP dispatcher thread keeps it alive). */
    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8080).baseUrl());
    }

    void on(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h});
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        try {
            Req r = new Req(method, path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
            Handler h = match(r);
            if (h == null) {
                out = new Raw(404, "application/json; charset=utf-8",
                        GSON.toJson(Store.err(404, "no such endpoint: " + method + " /" + path)).getBytes(StandardCharsets.UTF_8), null);
            } else {
                synchronized (store) {
                    out = h.handle(r);
                }
            }
        } catch (Store.ApiError e) {
            JsonObject err = Store.err(e.code, e.getMessage());
            if ("GET".equals(method)) {
                // List replies keep their lists on errors too; the app reads them without null checks.
                if (path.startsWith("v1/user_notices_unread")) {
                    err.addProperty("collections", 0);
                } else {
                    err.add("collections", new JsonArray());
                    err.add("keywords", new JsonArray());
                    err.add("content_info", new JsonArray());
                }
            }
            out = err;
        } catch (Exception e) {
            out = new Raw(500, "application/json; charset=utf-8",
                    GSON.toJson(Store.err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8), null);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8), null);
        if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        boolean noBody = raw.data == null || raw.data.length == 0;
        ex.sendResponseHeaders(raw.status, noBody ? -1 : raw.data.length);
        if (!noBody) {
            OutputStream os = ex.getResponseBody();
            os.write(raw.data);
        }
        ex.close();
    }

    private Handler match(Req r) {
        String[] segs = r.path.split("/");
        for (Object[] route : routes) {
            String[] pat = (String[]) route[1];
            if (!route[0].equals(r.method) || pat.length != segs.length) continue;
            r.params.clear();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].startsWith("{")) r.params.put(pat[i].substring(1, pat[i].length() - 1), Req.decode(segs[i]));
                else ok = pat[i].equals(segs[i]);
            }
            if (ok) return (Handler) route[2];
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    // ---- what a user would otherwise see in the server's log or its database (for tests) ----

    /** The last SMS code sent to this phone number (any type), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSms.get(phone);
        }
    }

    /** The user as the server holds it (uid, username, headimgurl, sex, points, growth, level, ...), or null. */
    public JsonObject user(long uid) {
        synchronized (store) {
            Store.User u = store.users.get(uid);
            return u == null ? null : store.userJson(u);
        }
    }

    public int points(long uid) {
        synchronized (store) {
            return store.user(uid).points;
        }
    }

    public int growth(long uid) {
        synchronized (store) {
            return store.user(uid).growth;
        }
    }

    /** Notices of a user not yet marked read. */
    public int unreadNotices(long uid) {
        synchronized (store) {
            return store.unread(store.user(uid));
        }
    }

    /** Collected video ids of a user, newest first. */
    public List<Integer> collections(long uid) {
        synchronized (store) {
            return new ArrayList<>(store.user(uid).collections);
        }
    }

    /** Watched video ids of a user, most recent first. */
    public List<Integer> history(long uid) {
        synchronized (store) {
            return new ArrayList<>(store.user(uid).history);
        }
    }

    /** Ids of the videos a user likes. */
    public List<Integer> likedVideos(long uid) {
        synchronized (store) {
            List<Integer> out = new ArrayList<>();
            for (Store.Video v : store.videos.values()) if (v.likers.contains(uid)) out.add(v.vid);
            return out;
        }
    }

    /** The comments of a video, newest first, as the app's list reads them (comment_id, uid, content, up, replynum...). */
    public List<JsonObject> comments(int vid) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Post p : store.commentsOf(vid)) out.add(store.postJson(p, 0));
            return out;
        }
    }

    /** The replies to a comment, newest first. */
    public List<JsonObject> replies(long commentId) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Post p : store.repliesOf(commentId)) out.add(store.postJson(p, 0));
            return out;
        }
    }

    /** Feedback texts a user sent, oldest first. */
    public List<String> feedback(long uid) {
        synchronized (store) {
            return new ArrayList<>(store.user(uid).feedback);
        }
    }

    /** Stored statistics records of one kind (video_play_record, device_operation_record, push_receive_record, push_click_record). */
    public List<JsonObject> records(String kind) {
        synchronized (store) {
            List<JsonObject> list = store.records.get(kind);
            return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
        }
    }
}
