/*
 * Checks the app's network layer against the test server. It covers the token JWTUtils signs for
 * growth tasks, and how refusals and failures become the code and message callers receive. The
 * first test rebuilds the public key from the app's own private key and verifies the token with
 * the jjwt parser. The second drives real calls, then feeds RetrofitClient.toApiException
 * exceptions built by hand.
 */
package com.almefen.ex.flying.network;

import android.util.Base64;

import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.login.account.CaptchaGetterDelegate;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.notices.source.NoticesRepository;
import com.almefen.ex.flying.util.JWTUtils;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ApiClientTest extends ServerTestCase {

    @Test
    public void taskTokenIsAnRs256JwtSignedWithTheKeyInfoKey() throws Exception {
        Map<String, Object> claims = new HashMap<>();
        claims.put("growth_task_id", 3);
        claims.put("request_time", 1700000000000L);
        // JWTUtils builds the token from the claims map. The key info it returns is read below as
        // a Base64 PKCS8 private key.
        String token = JWTUtils.getInstance().createToken(claims);
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        // The private key is read as an RSA CRT key so that its modulus and public exponent give
        // the matching public key. parseClaimsJws then verifies the signature and throws if it
        // does not match.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(
                Base64.decode(JWTUtils.getInstance().getKeyInfo(RuntimeEnvironment.getApplication()), Base64.DEFAULT)));
        Jws<Claims> jws = Jwts.parser().setSigningKey(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())))
                .parseClaimsJws(token);
        // One list compares the header's algorithm and type and both claims. The claims must come
        // back as the Integer and Long they were put in as.
        assertEquals(Arrays.asList("RS256", "JWT", 3, 1700000000000L), Arrays.asList(jws.getHeader().getAlgorithm(),
                jws.getHeader().getType(), jws.getBody().get("growth_task_id"), jws.getBody().get("request_time")));
        // Issued-at must be set by JWTUtils, since it is not among the claims given.
        assertNotNull(jws.getBody().getIssuedAt());
    }

    @Test
    public void refusalsReachTheCallersAsCodesAndMessages() {
        // One list collects every callback in order, so the final assert checks both the values
        // and their sequence. Each wait lets one callback land before the next call.
        List<Object> got = new ArrayList<>();
        LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) { got.add(code); }
            public void onLoaded(UserBean user) { got.add(user); }
        });
        waitUntil("the temporary user", () -> got.size() == 1);
        UserBean user = (UserBean) got.remove(0);
        // The real token with an x appended is refused, reaching onError as code 401001 with the
        // server's message.
        NoticesRepository.getInstance().loadUnreadCount(new UserBean(user.getUid(), user.getAccessToken() + "x"), new NoticesRepository.CountCallback() {
            public void onCountLoaded(int count) { got.add(count); }
            public void onError(int code, String msg) { got.add(code + " " + msg); }
        });
        waitUntil("the unread count", () -> got.size() == 1);

        CaptchaGetterDelegate.onGetCaptchaListener sms = new CaptchaGetterDelegate.onGetCaptchaListener() {
            public void onFailed(int code, String msg) { got.add(code); }
            public void onSuccess() { got.add("sent"); }
        };
        // The same phone asks twice: the first request is sent and the second is refused with
        // 402056, while the server keeps the first code.
        CaptchaGetterDelegate.getCaptcha("13800138000", 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, sms);
        waitUntil("the first SMS code", () -> got.size() == 2);
        CaptchaGetterDelegate.getCaptcha("13800138000", 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, sms);
        waitUntil("the repeated SMS code", () -> got.size() == 3);
        assertEquals(Arrays.asList("401001 invalid access_token", "sent", 402056), got);
        assertNotNull(server.lastSmsCode("13800138000"));

        RetrofitClient client = RetrofitClient.getInstance();
        // An HTTP 403 whose JSON body carries its own code gives the HTTP status 403 as the code
        // and the body's errmsg as the message.
        RetrofitClient.ApiException http = client.toApiException(new HttpException(Response.error(403,
                ResponseBody.create(MediaType.parse("application/json"), "{\"code\":403001,\"errmsg\":\"forbidden\"}"))));
        assertEquals(Arrays.asList(403, "forbidden"), Arrays.asList(http.code, http.message));
        // A refused connection, with no HTTP response at all, maps to code 901.
        assertEquals(901, client.toApiException(new ConnectException("refused")).code);
    }
}
