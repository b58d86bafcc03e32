// Part of the replacement for the app's API server (a stand-in written for this project):
// temporary users, logins (password, SMS code, WeChat), logout, profile, avatar, SMS codes and
// the WeChat OAuth stand-in.
package apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class Users {
    private static final long SMS_INTERVAL_MS = 60_000, SMS_VALID_MS = 10 * 60_000;

    private final Store st;

    Users(Store st) {
        this.st = st;
    }

    void routes(ApiServer s) {
        s.on("POST", "v1/sms", this::sms);
        s.on("POST", "v1/temporary", this::temporary);
        s.on("POST", "v1/session", this::login);
        s.on("DELETE", "v1/session/{uid}", r -> {
            st.auth(r, r.pl("uid")).token = null;
            return Store.ok();
        });
        s.on("PUT", "v1/user/{uid}", this::edit);
        s.on("POST", "v1/headimg", this::headimg);
        s.on("GET", "img/{name}", r -> {
            byte[] data = st.images.get(r.params.get("name"));
            if (data == null) throw new Store.ApiError(404020, "no such image");
            return new ApiServer.Raw(200, "image/png", data, null);
        });
        s.on("GET", "oauth2/access_token", this::wxAccessToken);
        s.on("GET", "oauth2/refresh_token", this::wxRefresh);
        s.on("GET", "auth", r -> {
            if (!wxValid(r)) return wxErr(40001, "invalid credential, access_token is invalid");
            JsonObject o = new JsonObject();
            o.addProperty("errcode", 0);
            o.addProperty("errmsg", "ok");
            return o;
        });
        s.on("GET", "userinfo", this::wxUserInfo);
    }

    private Object sms(Req r) {
        String phone = r.s("phoneno");
        long type = r.l("type");
        if (phone == null || !phone.matches("\\d{5,20}")) throw new Store.ApiError(400021, "invalid phone number");
        String key = phone + "#" + type;
        String[] last = st.sms.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < SMS_INTERVAL_MS) {
            throw new Store.ApiError(402056, "SMS codes are sent at most once a minute");
        }
        // Five digits: the login screen takes a code as complete at 5 characters.
        String code = String.format("%05d", st.random.nextInt(100_000));
        st.sms.put(key, new String[]{code, String.valueOf(now)});
        st.lastSms.put(phone, code);
        System.out.println("[apiserver] SMS to +" + r.l("country_code") + " " + phone + " (type " + type + "): code " + code);
        return Store.ok();
    }

    private Object temporary(Req r) {
        JsonObject d = r.json().has("device") && r.json().get("device").isJsonObject() ? r.json().getAsJsonObject("device") : null;
        String id = d == null ? "" : nz(Store.str(d, "udid")) + "|" + nz(Store.str(d, "android_id")) + "|" + nz(Store.str(d, "uuid"));
        String key = "device:" + id;
        Store.User u = "||".equals(id) ? null : st.byKey.get(key);
        boolean fresh = u == null;
        if (fresh) {
            u = st.newUser(true);
            if (!"||".equals(id)) st.byKey.put(key, u);
        } else if (u.token == null) {
            u.token = st.token();
        }
        JsonObject o = st.userJson(u);
        o.addProperty("is_fresh", fresh ? 1 : 0);
        return o;
    }

    private Object login(Req r) {
        JsonObject info = r.json().has("loginfo") && r.json().get("loginfo").isJsonObject() ? r.json().getAsJsonObject("loginfo") : null;
        if (info == null) throw new Store.ApiError(400030, "loginfo is missing");
        long type = Store.num(info, "type");
        String userid = Store.str(info, "userid");
        if (userid == null || userid.isEmpty()) throw new Store.ApiError(400031, "userid is missing");
        String password = Store.str(info, "password");
        Store.User u;
        boolean fresh = false;
        if (type == 0) {
            u = st.byKey.get("phone:" + userid);
            if (u == null) throw new Store.ApiError(401052, "this phone number is not registered");
            if (u.password == null || !u.password.equals(password)) throw new Store.ApiError(401053, "wrong phone number or password");
        } else if (type == 4) {
            // A code of type 0 logs in; a code of type 1 (password reset) comes with the new password.
            String key = userid + "#" + (password == null ? 0 : 1);
            String[] sent = st.sms.get(key);
            String captcha = Store.str(info, "captcha");
            if (sent == null || !sent[0].equals(captcha) || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS) {
                throw new Store.ApiError(401051, "wrong or expired verification code");
            }
            st.sms.remove(key);
            u = st.byKey.get("phone:" + userid);
            if (u == null) {
                fresh = true;
                u = st.newUser(false);
                u.username = "用户" + userid.substring(Math.max(0, userid.length() - 4));
                st.byKey.put("phone:" + userid, u);
            }
            if (password != null) u.password = password;
        } else if (type >= 1 && type <= 3) {
            if (type == 1 && !st.wxOpenids.contains(userid)) throw new Store.ApiError(401054, "unknown WeChat user");
            u = st.byKey.get("vendor:" + type + ":" + userid);
            if (u == null) {
                fresh = true;
                u = st.newUser(false);
                u.username = Store.str(info, "nickname");
                u.headimgurl = Store.str(info, "headimgurl");
                st.byKey.put("vendor:" + type + ":" + userid, u);
            }
        } else {
            throw new Store.ApiError(400032, "unsupported login type " + type);
        }
        if (!fresh) u.token = st.token();
        JsonObject o = st.userJson(u);
        o.addProperty("is_fresh", fresh ? 1 : 0);
        return o;
    }

    private Object edit(Req r) {
        Store.User u = st.auth(r, r.pl("uid"));
        JsonObject b = r.json();
        if (b.has("sex") && !b.get("sex").isJsonNull()) u.sex = (int) r.l("sex");
        if (b.has("username") && !b.get("username").isJsonNull()) u.username = r.s("username");
        if (b.has("signature") && !b.get("signature").isJsonNull()) u.signature = r.s("signature");
        if (b.has("birthday") && !b.get("birthday").isJsonNull()) u.birthday = r.s("birthday");
        if (b.has("location") && !b.get("location").isJsonNull()) u.location = r.s("location");
        return st.userJson(u);
    }

    /** multipart/form-data: part "uid" (a JSON number) and part "headimg" (the image file). */
    private Object headimg(Req r) {
        String ct = r.contentType == null ? "" : r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) throw new Store.ApiError(400040, "multipart body expected");
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String uid = null;
        byte[] image = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String data = part.substring(sep + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            if (head.contains("name=\"uid\"")) uid = data.trim();
            else if (head.contains("name=\"headimg\"")) image = data.getBytes(StandardCharsets.ISO_8859_1);
        }
        Store.User u = st.auth(r, uid == null ? 0 : parse(uid));
        if (image == null || image.length == 0) throw new Store.ApiError(400041, "headimg part is missing or empty");
        String name = "h" + u.uid + "-" + Long.toHexString(st.random.nextLong() & Long.MAX_VALUE) + ".png";
        st.images.put(name, image);
        u.headimgurl = st.baseUrl + "img/" + name;
        return st.userJson(u);
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replace("\"", ""));
        } catch (NumberFormatException e) {
            throw new Store.ApiError(400042, "bad uid part");
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- WeChat OAuth stand-in: the openid is derived from the authorization code ----

    private Object wxAccessToken(Req r) {
        // Only code and grant_type are read here; any appid and secret parameters are ignored, so
        // every app is accepted. WeChat rejects a wrong appid or secret. A code can also be reused
        // here and always maps to the same openid, whereas WeChat accepts each authorization code
        // only once.
        String code = r.q("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(r.q("grant_type"))) {
            return wxErr(40029, "invalid code");
        }
        String openid = "o" + UUID.nameUUIDFromBytes(("wx:" + code).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 27);
        st.wxOpenids.add(openid);
        return wxToken(openid);
    }

    private Object wxRefresh(Req r) {
        String openid = st.wxTokens.get("r:" + r.q("refresh_token"));
        if (openid == null || !"refresh_token".equals(r.q("grant_type"))) return wxErr(40030, "invalid refresh_token");
        return wxToken(openid);
    }

    private JsonObject wxToken(String openid) {
        String access = st.token(), refresh = st.token();
        st.wxTokens.put("a:" + access, openid);
        st.wxTokens.put("r:" + refresh, openid);
        // The reply has no expires_in or scope field, and the tokens kept in wxTokens never
        // expire. WeChat's OAuth response includes both fields, and its access token lasts 7200
        // seconds.
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("openid", openid);
        o.addProperty("unionid", "u" + openid.substring(1));
        return o;
    }

    private boolean wxValid(Req r) {
        String openid = r.q("openid");
        return openid != null && openid.equals(st.wxTokens.get("a:" + r.q("access_token")));
    }

    private Object wxUserInfo(Req r) {
        if (!wxValid(r)) return wxErr(40001, "invalid credential, access_token is invalid");
        String openid = r.q("openid");
        // Only openid, nickname and headimgurl are returned here, with the nickname and avatar
        // made from the openid. WeChat's userinfo also returns fields such as sex, province, city,
        // country, privilege and unionid.
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid);
        o.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
        o.addProperty("headimgurl", st.baseUrl + "thumb/" + openid + ".png");
        return o;
    }

    private static JsonObject wxErr(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }
}
