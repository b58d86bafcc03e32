// Part of the replacement for the app's API server (a stand-in written for this project):
// one parsed HTTP request.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final String contentType;
    final byte[] body;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    private JsonObject json;

    Req(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.contentType = contentType;
        this.body = body;
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
                else if (!kv.isEmpty()) query.put(decode(kv), "");
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    String q(String key) {
        return query.get(key);
    }

    long ql(String key, long def) {
        return toLong(query.get(key), def, key);
    }

    int qi(String key, int def) {
        return (int) toLong(query.get(key), def, key);
    }

    long pl(String key) {
        return toLong(params.get(key), 0, key);
    }

    private static long toLong(String v, long def, String key) {
        if (v == null || v.isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Store.ApiError(400001, "bad number for " + key + ": " + v);
        }
    }

    /** The JSON body as an object; an empty body reads as {}. */
    JsonObject json() {
        if (json == null) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = s.isEmpty() ? new JsonObject() : new JsonParser().parse(s);
                json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new Store.ApiError(400002, "malformed JSON body");
            }
        }
        return json;
    }

    String s(String key) {
        return Store.str(json(), key);
    }

    long l(String key) {
        return Store.num(json(), key);
    }
}
