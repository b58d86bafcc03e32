// Part of the replacement for the app's API server (a stand-in written for this project):
// the in-memory store, its seed and the JSON shapes the app's beans read.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        long uid;
        String token;
        boolean temporary;
        String password;
        String username, headimgurl, signature, birthday, location;
        int sex, points, growth;
        long noticesReadUpTo;
        final List<Integer> collections = new ArrayList<>();
        final List<Integer> history = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
        final List<JsonObject> pointDetails = new ArrayList<>();   // newest first
        final List<JsonObject> growthDetails = new ArrayList<>();  // newest first
        final List<JsonObject> exchangeRecords = new ArrayList<>(); // newest first
        String day;
        final Map<String, Integer> today = new HashMap<>();        // "p<id>", "g<id>", "points", "exchange"
    }

    static final class Video {
        int vid, cate, share, up;
        String title, thumb, url;
        long size, duration;
        JsonObject copyFrom, pushapp;
        final Set<Long> likers = new LinkedHashSet<>();
    }

    /** A comment (parent 0) or a reply (parent = its comment id). */
    static final class Post {
        long id, parent, uid;
        int vid;
        String content;
        long time;
        final Map<Long, Long> likers = new LinkedHashMap<>(); // uid -> up_id
    }

    /** Growth needed to leave each level 0..9, as the level centre draws it. */
    static final int[] LEVEL_LIMITS = {101, 201, 301, 1001, 5001, 10001, 30001, 80001, 120001, 200001};

    final String baseUrl;
    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byKey = new HashMap<>();             // "phone:", "vendor:", "device:" keys
    final List<JsonObject> categories = new ArrayList<>();
    final TreeMap<Integer, Video> videos = new TreeMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<String, Integer> searches = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();           // phone#type -> {code, sentAtMs}
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>();        // access or refresh token -> openid
    final Set<String> wxOpenids = new LinkedHashSet<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, List<JsonObject>> records = new HashMap<>();
    final Map<String, Long> tickets = new HashMap<>();           // duiba page ticket -> uid
    final JsonObject seed;
    final Path apkDir;                                            // the promoted apps' packages, beside the seed file
    long nextUid = 10001, nextPostId = 1, nextLikeId = 1, nextDetailId = 1;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        String path = System.getProperty("apiserver.seed", "stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            seed = new JsonParser().parse(text.replace("{base}", baseUrl)).getAsJsonObject();
            apkDir = Paths.get(path).resolveSibling("apk");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed file " + path, e);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) categories.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.vid = (int) num(o, "vid");
            v.cate = (int) num(o, "cate_id");
            v.title = str(o, "title");
            v.thumb = baseUrl + "thumb/v" + v.vid + ".png";
            v.url = baseUrl + "video/" + v.vid + ".mp4";
            v.size = num(o, "size");
            v.duration = num(o, "duration");
            v.share = (int) num(o, "share_num");
            v.up = (int) num(o, "up_num");
            v.copyFrom = seed.getAsJsonObject("copy_from").getAsJsonObject(String.valueOf(v.cate));
            v.pushapp = o.has("pushapp") ? o.getAsJsonObject("pushapp") : null;
            videos.put(v.vid, v);
        }
    }

    // ---- JSON helpers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("errmsg", "ok");
        return o;
    }

    static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    static JsonObject list(String key, Iterable<? extends JsonElement> items) {
        JsonObject o = ok();
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        o.add(key, a);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiError(400003, "bad number for " + key);
        }
    }

    static <T> List<T> page(List<T> all, int page1, int size) {
        if (page1 < 1) page1 = 1;
        if (size <= 0) size = 20;
        int from = (int) Math.min((long) (page1 - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static int level(int growth) {
        int level = 0;
        while (level < LEVEL_LIMITS.length - 1 && growth >= LEVEL_LIMITS[level]) level++;
        return level;
    }

    String token() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    // ---- users ----

    User newUser(boolean temporary) {
        User u = new User();
        u.uid = nextUid++;
        u.temporary = temporary;
        u.token = token();
        users.put(u.uid, u);
        return u;
    }

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) throw new ApiError(404010, "no such user: " + uid);
        return u;
    }

    /** The user named by uid when access_token is that user's current token. */
    User auth(Req r, long uid) {
        User u = users.get(uid);
        String token = r.q("access_token");
        if (u == null || u.token == null || !u.token.equals(token)) throw new ApiError(401001, "invalid access_token");
        return u;
    }

    User me(Req r) {
        return auth(r, r.ql("uid", 0));
    }

    /** The per-day task counters of a user, reset when the day changes. */
    Map<String, Integer> today(User u) {
        String d = today();
        if (!d.equals(u.day)) {
            u.day = d;
            u.today.clear();
        }
        return u.today;
    }

    JsonObject userJson(User u) {
        JsonObject o = ok();
        o.addProperty("uid", u.uid);
        o.addProperty("access_token", u.token);
        if (!u.temporary) o.addProperty("username", u.username);
        o.addProperty("headimgurl", u.headimgurl);
        o.addProperty("signature", u.signature);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("location", u.location);
        o.addProperty("points", u.points);
        o.addProperty("growth", u.growth);
        o.addProperty("level", level(u.growth));
        return o;
    }

    // ---- videos ----

    Video video(long vid) {
        Video v = videos.get((int) vid);
        if (v == null) throw new ApiError(404001, "no such video: " + vid);
        return v;
    }

    JsonObject videoJson(Video v, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", v.vid);
        o.addProperty("title", v.title);
        o.addProperty("cate_id", v.cate);
        o.addProperty("thumb", v.thumb);
        o.addProperty("video_url", v.url);
        o.addProperty("size", v.size);
        o.addProperty("duration", v.duration);
        o.addProperty("share_num", v.share);
        o.addProperty("up_num", v.up + v.likers.size());
        o.addProperty("comment_num", commentsOf(v.vid).size());
        o.addProperty("up_state", me != null && v.likers.contains(me.uid) ? 1 : 0);
        o.addProperty("collect_state", me != null && me.collections.contains(v.vid) ? 1 : 0);
        o.add("copy_from", v.copyFrom);
        if (v.pushapp != null) o.add("pushapp", v.pushapp);
        return o;
    }

    JsonObject videoList(List<Video> page, int total, User me) {
        List<JsonObject> items = new ArrayList<>();
        for (Video v : page) items.add(videoJson(v, me));
        JsonObject o = list("collections", items);
        o.addProperty("nums", total);
        return o;
    }

    List<Video> vids(List<Integer> ids) {
        List<Video> out = new ArrayList<>();
        for (int id : ids) if (videos.containsKey(id)) out.add(videos.get(id));
        return out;
    }

    // ---- comments, replies, notices ----

    /** Comments of a video, newest first. */
    List<Post> commentsOf(int vid) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (p.parent == 0 && p.vid == vid) out.add(0, p);
        return out;
    }

    /** Replies to a comment, newest first. */
    List<Post> repliesOf(long commentId) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (p.parent == commentId && commentId != 0) out.add(0, p);
        return out;
    }

    /** Replies others posted to the user's comments, newest first. */
    List<Post> noticesOf(User u) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            Post c = p.parent == 0 ? null : posts.get(p.parent);
            if (c != null && c.uid == u.uid && p.uid != u.uid) out.add(0, p);
        }
        return out;
    }

    int unread(User u) {
        int n = 0;
        for (Post p : noticesOf(u)) if (p.id > u.noticesReadUpTo) n++;
        return n;
    }

    JsonObject postJson(Post p, long viewer) {
        User author = users.get(p.uid);
        Video v = videos.get(p.vid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", p.uid);
        o.addProperty("headimg", author == null ? null : author.headimgurl);
        o.addProperty("nickname", author == null ? null : author.username);
        o.addProperty("content", p.content);
        o.addProperty("content_title", v == null ? null : v.title);
        o.addProperty("content_img", v == null ? null : v.thumb);
        o.addProperty("vid", p.vid);
        o.addProperty("cid", p.vid);
        o.addProperty("comment_id", p.parent == 0 ? p.id : p.parent);
        o.addProperty("reply_id", p.parent == 0 ? 0 : p.id);
        o.addProperty("time", time(p.time));
        o.addProperty("replynum", p.parent == 0 ? repliesOf(p.id).size() : 0);
        o.addProperty("up", p.likers.size());
        o.addProperty("current_user_is_up", p.likers.containsKey(viewer) ? 1 : 0);
        return o;
    }

    // ---- points and growth ----

    JsonObject task(String kind, long id) {
        for (JsonElement e : seed.getAsJsonArray(kind)) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Adds a line to a points or growth log (value may be negative). */
    void detail(List<JsonObject> log, String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextDetailId++);
        o.addProperty("name", name);
        o.addProperty("date", System.currentTimeMillis() / 1000);
        o.addProperty("value", value);
        log.add(0, o);
    }

    /** Items of a newest-first log whose id is below lastId (0 = from the top). */
    static List<JsonObject> after(List<JsonObject> log, long lastId, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : log) {
            if (out.size() >= (size <= 0 ? 10 : size)) break;
            if (lastId <= 0 || num(o, "id") < lastId) out.add(o);
        }
        return out;
    }
}
