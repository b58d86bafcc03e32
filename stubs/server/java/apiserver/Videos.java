// Part of the replacement for the app's API server (a stand-in written for this project):
// categories, videos with paging, recommendations, search, video likes, collections, watch
// history, feedback, statistics records, the generated thumbnails and the promoted apps' packages.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class Videos {
    private static final int SEARCH_PAGE = 10, RECOMMEND_COUNT = 6, HOT_KEYWORDS = 10;

    private final Store st;

    Videos(Store st) {
        this.st = st;
    }

    void routes(ApiServer s) {
        s.on("GET", "v1/user_main_category/{uid}", r -> {
            st.auth(r, r.pl("uid"));
            return Store.list("collections", st.categories);
        });
        s.on("GET", "v1/video", this::videos);
        s.on("GET", "v1/recommend_video/{uid}", r -> recommend(st.auth(r, r.pl("uid")), 0));
        s.on("GET", "v1/recommend_video", r -> recommend(st.me(r), r.ql("cate_id", 0)));
        s.on("GET", "v1/video_search", this::search);
        s.on("GET", "v1/search_keyword", this::hotKeywords);
        s.on("POST", "v1/content_up", r -> {
            Store.User u = st.me(r);
            st.video(r.l("cid")).likers.add(u.uid);
            return Store.ok();
        });
        s.on("DELETE", "v1/content_up/{cid}", r -> {
            Store.User u = st.me(r);
            st.video(r.pl("cid")).likers.remove(u.uid);
            return Store.ok();
        });
        s.on("POST", "v1/user_collections", r -> {
            Store.User u = st.me(r);
            Integer vid = st.video(r.l("vid")).vid;
            u.collections.remove(vid);
            u.collections.add(0, vid);
            return Store.ok();
        });
        s.on("DELETE", "v1/user_collections/{uid}", r -> {
            Store.User u = st.auth(r, r.pl("uid"));
            u.collections.remove(Integer.valueOf((int) r.l("vid")));
            return Store.ok();
        });
        s.on("GET", "v1/user_collections", r -> {
            Store.User u = st.me(r);
            return st.videoList(Store.page(st.vids(u.collections), r.qi("page", 1), r.qi("page_size", 10)), u.collections.size(), u);
        });
        s.on("POST", "v1/user_video_history", r -> {
            Store.User u = st.me(r);
            Integer vid = st.video(r.l("vid")).vid;
            u.history.remove(vid);
            u.history.add(0, vid);
            return st.videoList(new ArrayList<Store.Video>(), u.history.size(), u);
        });
        s.on("GET", "v1/user_video_history", r -> {
            Store.User u = st.me(r);
            return st.videoList(Store.page(st.vids(u.history), r.qi("page", 1), r.qi("page_size", 20)), u.history.size(), u);
        });
        s.on("POST", "v1/user_feedback", r -> {
            Store.User u = st.me(r);
            String text = r.s("feedback");
            if (text == null || text.trim().isEmpty()) throw new Store.ApiError(400061, "feedback is empty");
            u.feedback.add(text);
            return Store.ok();
        });
        for (String kind : new String[]{"video_play_record", "device_operation_record", "push_receive_record", "push_click_record"}) {
            s.on("POST", "v1/" + kind, r -> record(kind, r));
        }
        s.on("GET", "thumb/{name}", r -> thumb(r.params.get("name")));
        s.on("GET", "apk/{name}", r -> {
            Path f = st.apkDir.resolve(r.params.get("name"));
            if (!Files.isRegularFile(f)) return new ApiServer.Raw(404, "text/plain; charset=utf-8", "no such package".getBytes(StandardCharsets.UTF_8), null);
            return new ApiServer.Raw(200, "application/vnd.android.package-archive", Files.readAllBytes(f), null);
        });
    }

    /** option 0: the newest page; option 1: the page older than last_id. */
    private Object videos(Req r) {
        Store.User u = st.me(r);
        int cate = r.qi("cate_id", 0), option = r.qi("option", 0), size = r.qi("page_size", 20);
        long lastId = r.ql("last_id", 0);
        if (size <= 0) size = 20;
        List<Store.Video> all = new ArrayList<>(), page = new ArrayList<>();
        for (Store.Video v : st.videos.descendingMap().values()) if (cate <= 0 || v.cate == cate) all.add(v);
        for (Store.Video v : all) {
            if (page.size() >= size) break;
            if (option != 1 || v.vid < lastId) page.add(v);
        }
        return st.videoList(page, all.size(), u);
    }

    /** The most liked and commented videos the user has not watched yet (all videos once every one is watched). */
    private Object recommend(Store.User u, long cate) {
        List<Store.Video> pool = new ArrayList<>();
        for (Store.Video v : st.videos.descendingMap().values()) {
            if ((cate <= 0 || v.cate == cate) && !u.history.contains(v.vid)) pool.add(v);
        }
        if (pool.isEmpty()) {
            for (Store.Video v : st.videos.descendingMap().values()) if (cate <= 0 || v.cate == cate) pool.add(v);
        }
        final Map<Integer, Integer> score = new java.util.HashMap<>();
        for (Store.Video v : pool) score.put(v.vid, 2 * (v.up + v.likers.size()) + 3 * st.commentsOf(v.vid).size() + collectors(v.vid));
        Collections.sort(pool, (a, b) -> score.get(b.vid) - score.get(a.vid));
        return st.videoList(pool.subList(0, Math.min(RECOMMEND_COUNT, pool.size())), pool.size(), u);
    }

    private int collectors(int vid) {
        int n = 0;
        for (Store.User u : st.users.values()) if (u.collections.contains(vid)) n++;
        return n;
    }

    private Object search(Req r) {
        Store.User u = st.me(r);
        String keyword = r.q("keyword") == null ? "" : r.q("keyword").trim();
        long lastId = r.ql("last_id", 0);
        List<Store.Video> found = new ArrayList<>(), page = new ArrayList<>();
        if (!keyword.isEmpty()) {
            if (lastId <= 0) st.searches.merge(keyword, 1, Integer::sum);
            String k = keyword.toLowerCase();
            for (Store.Video v : st.videos.descendingMap().values()) if (v.title.toLowerCase().contains(k)) found.add(v);
        }
        for (Store.Video v : found) {
            if (page.size() >= SEARCH_PAGE) break;
            if (lastId <= 0 || v.vid < lastId) page.add(v);
        }
        return st.videoList(page, found.size(), u);
    }

    /** The most searched keywords, then the category names. */
    private Object hotKeywords(Req r) {
        st.me(r);
        List<Map.Entry<String, Integer>> counted = new ArrayList<>(st.searches.entrySet());
        Collections.sort(counted, (a, b) -> b.getValue() - a.getValue());
        List<JsonElement> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counted) words.add(new JsonPrimitive(e.getKey()));
        for (JsonObject c : st.categories) {
            JsonPrimitive name = new JsonPrimitive(Store.str(c, "name"));
            if (!words.contains(name)) words.add(name);
        }
        return Store.list("keywords", words.subList(0, Math.min(HOT_KEYWORDS, words.size())));
    }

    private Object record(String kind, Req r) {
        Store.User u = st.me(r);
        JsonObject rec = r.json().deepCopy();
        rec.addProperty("uid", u.uid);
        rec.addProperty("time", System.currentTimeMillis());
        st.records.computeIfAbsent(kind, k -> new ArrayList<>()).add(rec);
        return Store.ok();
    }

    /** A small plain-coloured PNG for any thumbnail or avatar name, its colour taken from the name. */
    private Object thumb(String name) throws Exception {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[96 * 64];
        java.util.Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        img.setRGB(0, 0, 96, 64, pixels, 0, 96);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new ApiServer.Raw(200, "image/png", bos.toByteArray(), null);
    }
}
