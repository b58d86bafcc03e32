// Part of the replacement for the app's API server (a stand-in written for this project):
// points, point tasks, growth and levels, points-to-growth exchange, and the points mall pages
// (the duiba redirect URLs point here). Task bodies carry a JWT whose claims are read without
// checking its signature.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class Points {
    private static final int SIGN_TASK = 7;

    private final Store st;

    Points(Store st) {
        this.st = st;
    }

    void routes(ApiServer s) {
        s.on("GET", "v1/points_activity", r -> {
            st.me(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("activities")) list.add(e.getAsJsonObject());
            return Store.list("collections", list);
        });
        s.on("GET", "v1/points_task", r -> {
            Store.User u = st.me(r);
            Map<String, Integer> today = st.today(u);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("points_tasks")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(t, "id"));
                o.addProperty("name", Store.str(t, "name"));
                o.addProperty("points", Store.num(t, "points"));
                o.addProperty("today_status", today.containsKey("p" + Store.num(t, "id")) ? 1 : 0);
                list.add(o);
            }
            return Store.list("collections", list);
        });
        s.on("GET", "v1/user_points", r -> {
            Store.User u = st.me(r);
            return Store.list("collections", Store.after(u.pointDetails, r.ql("last_id", 0), r.qi("page_size", 10)));
        });
        s.on("POST", "v1/user_points", r -> {
            Store.User u = st.me(r);
            long id = Store.num(claims(r), "id");
            JsonObject task = st.task("points_tasks", id);
            if (task == null) throw new Store.ApiError(404071, "no such points task: " + id);
            earn(u, task);
            return Store.ok();
        });
        s.on("GET", "v1/user_points/getUserPointsGrowthLevel", r -> {
            Store.User u = st.me(r);
            JsonObject d = new JsonObject();
            d.addProperty("level", Store.level(u.growth));
            d.addProperty("growth", u.growth);
            d.addProperty("points", u.points);
            d.addProperty("daily_max_points", Store.num(st.seed, "daily_max_points"));
            d.addProperty("today_total_points", st.today(u).getOrDefault("points", 0));
            JsonObject o = Store.ok();
            o.add("data", d);
            return o;
        });
        s.on("GET", "v1/user_points/{uid}", r -> {
            Store.User u = st.auth(r, r.pl("uid"));
            return Store.list("collections", Store.after(u.exchangeRecords, r.ql("last_id", 0), r.qi("page_size", 10)));
        });
        s.on("PUT", "v1/user_points/{uid}", this::exchange);
        s.on("GET", "v1/user_growth", r -> {
            Store.User u = st.me(r);
            return Store.list("collections", Store.after(u.growthDetails, r.ql("last_id", 0), r.qi("page_size", 10)));
        });
        s.on("POST", "v1/user_growth", r -> {
            Store.User u = st.me(r);
            long id = Store.num(claims(r), "growth_task_id");
            JsonObject task = st.task("growth_tasks", id);
            if (task == null || task.has("exchange")) throw new Store.ApiError(404072, "no such growth task: " + id);
            Map<String, Integer> today = st.today(u);
            if (today.containsKey("g" + id)) throw new Store.ApiError(403061, "task already completed today");
            int value = (int) Store.num(task, "growth_value");
            today.put("g" + id, 1);
            u.growth += value;
            st.detail(u.growthDetails, Store.str(task, "name"), value);
            return Store.ok();
        });
        s.on("GET", "v1/growth_task", r -> {
            Map<String, Integer> today = st.today(st.me(r));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("growth_tasks")) {
                JsonObject t = e.getAsJsonObject();
                long id = Store.num(t, "id");
                boolean exchange = t.has("exchange");
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", Store.str(t, "name"));
                o.addProperty("growth_value", exchange ? today.getOrDefault("exchange", 0) : (int) Store.num(t, "growth_value"));
                o.addProperty("today_status", today.containsKey(exchange ? "exchange" : "g" + id) ? 1 : 0);
                list.add(o);
            }
            return Store.list("collections", list);
        });
        s.on("GET", "v1/duiba_interfaces", r -> {
            Store.User u = st.me(r);
            String ticket = st.token();
            st.tickets.put(ticket, u.uid);
            String redirect = r.q("redirect");
            JsonObject o = Store.ok();
            o.addProperty("redirect_url", st.baseUrl + "duiba/page?ticket=" + ticket
                    + (redirect == null || redirect.isEmpty() ? "" : "&redirect=" + enc(redirect)));
            return o;
        });
        s.on("GET", "duiba/page", this::page);
        s.on("GET", "duiba/exchange", this::buy);
        s.on("GET", "duiba/record", r -> {
            for (Store.User u : st.users.values()) {
                for (JsonObject rec : u.exchangeRecords) {
                    if (Store.num(rec, "id") == r.ql("id", 0)) {
                        return ApiServer.Raw.html("<h3>" + esc(Store.str(rec, "title")) + "</h3><p>兑换时间 "
                                + Store.time(Store.num(rec, "timestamp")) + "</p>");
                    }
                }
            }
            return new ApiServer.Raw(404, "text/plain; charset=utf-8", "no such record".getBytes(StandardCharsets.UTF_8), null);
        });
    }

    /** The claims of the JWT in the body's "data", read without checking the signature. */
    private static JsonObject claims(Req r) {
        String jwt = r.s("data");
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        try {
            return new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Store.ApiError(400070, "data must be a JWT");
        }
    }

    /** Credits a points task: once-a-day tasks once a day, the others until the daily maximum. */
    private int earn(Store.User u, JsonObject task) {
        Map<String, Integer> today = st.today(u);
        String key = "p" + Store.num(task, "id");
        int value = (int) Store.num(task, "points");
        if (task.has("once_a_day")) {
            if (today.containsKey(key)) throw new Store.ApiError(403061, "task already completed today");
        } else {
            int total = today.getOrDefault("points", 0), max = (int) Store.num(st.seed, "daily_max_points");
            if (total >= max) throw new Store.ApiError(403062, "daily points limit reached");
            value = Math.min(value, max - total);
            today.put("points", total + value);
        }
        today.merge(key, 1, Integer::sum);
        u.points += value;
        st.detail(u.pointDetails, Store.str(task, "name"), value);
        return value;
    }

    /** PUT v1/user_points/{uid} {growth_change:N}: N growth (a positive multiple of 10) costs 10·N points. */
    private Object exchange(Req r) {
        Store.User u = st.auth(r, r.pl("uid"));
        int n = (int) r.l("growth_change");
        if (n <= 0 || n % 10 != 0) throw new Store.ApiError(400073, "growth_change must be a positive multiple of 10");
        if (u.points < 10 * n) throw new Store.ApiError(403074, "not enough points");
        u.points -= 10 * n;
        u.growth += n;
        st.today(u).merge("exchange", n, Integer::sum);
        st.detail(u.pointDetails, "兑换成长值", -10 * n);
        st.detail(u.growthDetails, "积分兑换", n);
        return Store.ok();
    }

    // ---- the points mall pages the app's WebView opens ----

    private Store.User ticketUser(Req r) {
        Long uid = st.tickets.get(r.q("ticket"));
        if (uid == null || !st.users.containsKey(uid)) throw new Store.ApiError(401002, "invalid ticket");
        return st.users.get(uid);
    }

    private Object page(Req r) {
        Store.User u = ticketUser(r);
        String redirect = r.q("redirect") == null ? "" : r.q("redirect");
        String t = "ticket=" + enc(r.q("ticket"));
        if (redirect.startsWith("http://") || redirect.startsWith("https://")) return new ApiServer.Raw(302, null, null, redirect);
        if ("sign".equals(redirect)) {
            String msg;
            try {
                msg = "签到成功，积分 +" + earn(u, st.task("points_tasks", SIGN_TASK));
            } catch (Store.ApiError e) {
                msg = "今日已签到";
            }
            return ApiServer.Raw.html("<h3>每日签到</h3><p id=\"result\">" + msg + "</p><p>当前积分 " + u.points + "</p>");
        }
        if ("lottery".equals(redirect)) {
            return ApiServer.Raw.html("<h3>积分抽奖</h3><p>当前积分 " + u.points + "</p>");
        }
        if (redirect.startsWith("activity/")) {
            for (JsonElement e : st.seed.getAsJsonArray("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (redirect.equals(Store.str(a, "url"))) {
                    return ApiServer.Raw.html("<h3>" + esc(Store.str(a, "name")) + "</h3><img src=\"" + Store.str(a, "banner_img")
                            + "\"><p>活动积分 " + Store.num(a, "point") + "</p>");
                }
            }
        }
        if (!redirect.isEmpty()) return ApiServer.Raw.html("<p>页面不存在: " + esc(redirect) + "</p>");
        StringBuilder sb = new StringBuilder("<h3>积分商城</h3><p>当前积分 " + u.points + "</p><ul>");
        for (JsonElement e : st.seed.getAsJsonArray("mall")) {
            JsonObject item = e.getAsJsonObject();
            // A temporary user is asked to log in first; the app comes back to this page after.
            String buy = u.temporary ? "flyapp://login?redirect=" + enc(redirect) : "exchange?" + t + "&item=" + Store.num(item, "id");
            sb.append("<li>").append(esc(Store.str(item, "title"))).append(" ").append(Store.num(item, "points"))
                    .append(" 积分 <a href=\"").append(buy).append("\">兑换</a></li>");
        }
        return ApiServer.Raw.html(sb.append("</ul>").toString());
    }

    /** Buys a mall item with points; it shows up in the exchange records. */
    private Object buy(Req r) {
        Store.User u = ticketUser(r);
        JsonObject item = st.task("mall", r.ql("item", 0));
        if (item == null) return ApiServer.Raw.html("<p>商品不存在</p>");
        int cost = (int) Store.num(item, "points");
        if (u.points < cost) return ApiServer.Raw.html("<p id=\"result\">积分不足</p><p>当前积分 " + u.points + "</p>");
        u.points -= cost;
        st.detail(u.pointDetails, "兑换 " + Store.str(item, "title"), -cost);
        JsonObject rec = new JsonObject();
        long id = st.nextDetailId++;
        rec.addProperty("id", id);
        rec.addProperty("title", Store.str(item, "title"));
        rec.addProperty("logoUrl", Store.str(item, "logo"));
        rec.addProperty("detail_url", st.baseUrl + "duiba/record?id=" + id);
        rec.addProperty("timestamp", System.currentTimeMillis());
        u.exchangeRecords.add(0, rec);
        return ApiServer.Raw.html("<p id=\"result\">兑换成功: " + esc(Store.str(item, "title")) + "</p><p>当前积分 " + u.points + "</p>");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
