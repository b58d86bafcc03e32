// Part of the replacement for the app's API server (a stand-in written for this project):
// comments, replies, their likes and the notices built from replies to a user's comments.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Comments {
    private final Store st;

    Comments(Store st) {
        this.st = st;
    }

    void routes(ApiServer s) {
        s.on("GET", "v1/content_comment", r -> {
            Store.User u = st.me(r);
            return posts(Store.page(st.commentsOf((int) r.ql("cid", 0)), r.qi("page", 1), r.qi("page_size", 20)), u);
        });
        s.on("POST", "v1/content_comment", r -> {
            Store.User u = st.me(r);
            Store.Post p = post(u, st.video(r.l("cid")).vid, 0, r.s("content"));
            JsonObject o = Store.ok();
            o.addProperty("comment_id", p.id);
            return o;
        });
        s.on("DELETE", "v1/content_comment/{id}", r -> {
            Store.Post p = own(st.me(r), r.pl("id"), false);
            st.posts.remove(p.id);
            for (Store.Post reply : st.repliesOf(p.id)) st.posts.remove(reply.id);
            return Store.ok();
        });
        s.on("GET", "v1/content_comment_reply", r -> {
            Store.User u = st.me(r);
            Store.Post c = find(r.ql("comment_id", 0), false);
            return posts(Store.page(st.repliesOf(c.id), r.qi("page", 1), r.qi("page_size", 20)), u);
        });
        s.on("POST", "v1/content_comment_reply", r -> {
            Store.User u = st.me(r);
            Store.Post c = find(r.l("comment_id"), false);
            Store.Post p = post(u, c.vid, c.id, r.s("content"));
            JsonObject o = Store.ok();
            o.addProperty("reply_id", p.id);
            o.addProperty("comment_id", c.id);
            return o;
        });
        s.on("DELETE", "v1/content_comment_reply/{id}", r -> {
            st.posts.remove(own(st.me(r), r.pl("id"), true).id);
            return Store.ok();
        });
        s.on("POST", "v1/content_comment_up", r -> like(st.me(r), ids(r, "comment_id_list", "comment_id"), false, true));
        s.on("DELETE", "v1/content_comment_up/{cid}", r -> like(st.me(r), ids(r, "comment_id_list", "comment_id"), false, false));
        s.on("POST", "v1/content_comment_reply_up", r -> like(st.me(r), ids(r, "reply_id_list", "reply_id"), true, true));
        s.on("DELETE", "v1/content_comment_reply_up/{comment_id}", r -> like(st.me(r), ids(r, "reply_id_list", "reply_id"), true, false));
        s.on("GET", "v1/content_comment_up", r -> {
            st.me(r);
            Store.Post c = find(r.ql("comment_id", 0), false);
            List<JsonObject> users = new ArrayList<>();
            for (Map.Entry<Long, Long> e : c.likers.entrySet()) {
                Store.User liker = st.users.get(e.getKey());
                JsonObject o = new JsonObject();
                o.addProperty("uid", e.getKey());
                o.addProperty("nickname", liker == null ? null : liker.username);
                o.addProperty("headimg", liker == null ? null : liker.headimgurl);
                o.addProperty("level", liker == null ? 0 : Store.level(liker.growth));
                o.addProperty("signature", liker == null ? null : liker.signature);
                o.addProperty("up_id", e.getValue());
                users.add(o);
            }
            Collections.reverse(users);
            return Store.list("collections", Store.page(users, r.qi("page", 1), r.qi("page_size", 20)));
        });
        s.on("GET", "v1/content_comment_up/{uid}", r -> {
            Store.User u = st.auth(r, r.pl("uid"));
            List<JsonElement> ids = new ArrayList<>();
            for (Store.Post p : st.commentsOf((int) r.ql("cid", 0))) if (p.likers.containsKey(u.uid)) ids.add(new JsonPrimitive(p.id));
            return Store.list("collections", ids);
        });
        s.on("GET", "v1/content_comment_reply_up/{uid}", r -> {
            Store.User u = st.auth(r, r.pl("uid"));
            long vid = r.ql("cid", 0), commentId = r.ql("comment_id", 0);
            List<JsonElement> ids = new ArrayList<>();
            for (Store.Post p : st.posts.values()) {
                if (p.parent != 0 && (commentId == 0 ? p.vid == vid : p.parent == commentId) && p.likers.containsKey(u.uid)) {
                    ids.add(new JsonPrimitive(p.id));
                }
            }
            return Store.list("collections", ids);
        });

        s.on("GET", "v1/user_notices", r -> {
            Store.User u = st.me(r);
            List<JsonObject> out = new ArrayList<>();
            for (Store.Post reply : Store.page(st.noticesOf(u), r.qi("page", 0) + 1, r.qi("page_size", 10))) {
                Store.Post c = st.posts.get(reply.parent);
                Store.User replier = st.users.get(reply.uid);
                JsonObject o = new JsonObject();
                o.addProperty("cid", reply.vid);
                o.addProperty("comment_id", c.id);
                o.addProperty("content", c.content);
                o.addProperty("reply_headimg", replier == null ? null : replier.headimgurl);
                o.addProperty("reply_nickname", replier == null ? null : replier.username);
                o.addProperty("reply_uid", reply.uid);
                o.addProperty("reply_content", reply.content);
                o.addProperty("reply_id", reply.id);
                o.addProperty("time", Store.time(reply.time));
                o.addProperty("up", reply.likers.size());
                o.addProperty("current_user_is_up", reply.likers.containsKey(u.uid) ? 1 : 0);
                out.add(o);
            }
            return Store.list("collections", out);
        });
        s.on("PUT", "v1/user_notices", r -> {
            Store.User u = st.me(r);
            for (Store.Post p : st.noticesOf(u)) u.noticesReadUpTo = Math.max(u.noticesReadUpTo, p.id);
            return Store.ok();
        });
        s.on("GET", "v1/user_notices_unread", r -> {
            JsonObject o = Store.ok();
            o.addProperty("collections", st.unread(st.me(r)));
            return o;
        });
        s.on("GET", "v1/notice_comment", r -> {
            Store.User u = st.me(r);
            Store.Post c = find(r.ql("comment_id", 0), false);
            JsonObject o = Store.ok();
            o.add("data", st.postJson(c, u.uid));
            JsonArray info = new JsonArray();
            if (st.videos.containsKey(c.vid)) info.add(st.videoJson(st.videos.get(c.vid), u));
            o.add("content_info", info);
            return o;
        });
    }

    private Store.Post post(Store.User u, int vid, long parent, String content) {
        if (content == null || content.trim().isEmpty()) throw new Store.ApiError(400011, "content is empty");
        Store.Post p = new Store.Post();
        p.id = st.nextPostId++;
        p.parent = parent;
        p.vid = vid;
        p.uid = u.uid;
        p.content = content;
        p.time = System.currentTimeMillis();
        st.posts.put(p.id, p);
        return p;
    }

    private Store.Post find(long id, boolean reply) {
        Store.Post p = st.posts.get(id);
        if (p == null || (p.parent != 0) != reply) throw new Store.ApiError(404002, "no such " + (reply ? "reply: " : "comment: ") + id);
        return p;
    }

    private Store.Post own(Store.User u, long id, boolean reply) {
        Store.Post p = find(id, reply);
        if (p.uid != u.uid) throw new Store.ApiError(403001, "only the author can delete it");
        return p;
    }

    private JsonObject posts(List<Store.Post> list, Store.User viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Post p : list) out.add(st.postJson(p, viewer.uid));
        return Store.list("collections", out);
    }

    private static List<Long> ids(Req r, String listKey, String oneKey) {
        List<Long> ids = new ArrayList<>();
        JsonElement list = r.json().get(listKey);
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) ids.add(e.getAsLong());
        if (r.l(oneKey) > 0) ids.add(r.l(oneKey));
        return ids;
    }

    /** Likes or unlikes each listed comment (or reply) once per user; unknown ids are skipped. */
    private JsonObject like(Store.User u, List<Long> ids, boolean replies, boolean on) {
        for (long id : ids) {
            Store.Post p = st.posts.get(id);
            if (p == null || (p.parent != 0) != replies) continue;
            if (!on) p.likers.remove(u.uid);
            else if (!p.likers.containsKey(u.uid)) p.likers.put(u.uid, st.nextLikeId++);
        }
        return Store.ok();
    }
}
