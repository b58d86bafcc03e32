/*
 * Builds the app's shared Retrofit instances and turns request failures into coded exceptions. The
 * private constructor runs once through the lazy holder. It configures one OkHttp builder with
 * timeouts and a header interceptor, then builds three Retrofit objects from it, each with RxJava
 * call adapters and Gson conversion. The createService methods hand out API proxies from those
 * instances, or from a new one for a caller-given base URL. toApiException maps an error from such
 * a call to an HTTP status or one of three local codes.
 */
package com.almefen.ex.flying.network;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.util.PhoneInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit配置
 */

public class RetrofitClient {
    private Retrofit apiRetrofit;
    private Retrofit apiRetrofitBackup;
    private Retrofit evvitraRetrofit;
    /**
     * Kept after construction so createService(String, Class) can build clients with the same
     * timeouts and headers; each build() call yields a separate OkHttpClient from this
     * configuration.
     */
    private OkHttpClient.Builder clientBuilder;

    /**
     * Carries either the HTTP status of a failed response or one of the 900-series local codes;
     * message is set only when an HTTP error body holds an errmsg string, and stays null
     * otherwise.
     */
    public class ApiException extends Exception {
        public ApiException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
        public int code;
        public String message;
    }

    /**
     * 网络异常错误码
     */
    private static final int UNKNOWN_ERROR = 900;              //未知错误
    private static final int CONNECT_ERROR = 901;              //连接错误
    private static final int PARSE_ERROR = 902;                //数据解析错误

    private RetrofitClient() {
        // The API base URL: the system property flying.api.base, else the app's server.
        String baseUrl = System.getProperty("flying.api.base", "https://api.service-one.example/");
        // Language and User-Agent are read once here, so the header values stay fixed for the life
        // of the process even if the device language later changes.
        PhoneInfo phoneInfo = new PhoneInfo(MyApplication.getContext());
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new HeaderInterceptor.HeaderInterceptorBuilder()
                .addHeader("Accept-Language", phoneInfo.getLanguage())
                .addHeader("User-Agent", buildUserAgent())
                .build());

        apiRetrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();

        apiRetrofitBackup = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();

        evvitraRetrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("http://a.evvitra.cn/")
                .build();
    }

    /**
     * Rewrites every outgoing request with the stored headers; header() replaces any value of the
     * same name already on the request, so these override headers set by a service method.
     */
    private static class HeaderInterceptor implements Interceptor {

        private Map<String, String> headers = new HashMap<>();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.method(request.method(), request.body());
            if (headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(builder.build());
        }

        /**
         * Fills the interceptor's map in place and build() returns that same instance, so a header
         * added after build() still reaches it; a repeated key keeps its last value.
         */
        public static class HeaderInterceptorBuilder {
            HeaderInterceptor interceptor = new HeaderInterceptor();

            public HeaderInterceptorBuilder addHeader(String key, String value) {
                interceptor.headers.put(key, value);
                return this;
            }

            public HeaderInterceptor build() {
                return interceptor;
            }
        }
    }

    /**
     * The JVM initialises this holder only once, on the first getInstance() call, so construction
     * is lazy and cannot run twice even under concurrent first calls.
     */
    private static class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * HTTP errors keep their status code, Gson, org.json or text parsing failures become 902,
     * refused connections and timeouts become 901, and anything else becomes 900 with its stack
     * trace printed. Example: a 404 whose body is {"errmsg":"gone"} yields code 404 and message
     * "gone".
     */
    public ApiException toApiException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(e, httpException.code());

            ResponseBody body = httpException.response().errorBody();
            // A null body, unreadable or non-object JSON, or a missing errmsg all throw inside
            // this block; the stack trace is printed, message stays null and the status code is
            // kept.
            try {
                String errMsg = new JsonParser().parse(body.string()).getAsJsonObject().get("errmsg").getAsString();
                com.rumedia.library.log.Logger.log("RetrofitClient", "errorMsg: " + errMsg);
                ex.message = errMsg;
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof JsonSyntaxException
                || e instanceof MalformedJsonException) {   //均视为解析错误
            ex = new ApiException(e, PARSE_ERROR);
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException
                || e instanceof ConnectTimeoutException) { //连接错误
            ex = new ApiException(e, CONNECT_ERROR);
        } else {
            ex = new ApiException(e, UNKNOWN_ERROR);      //未知错误
            e.printStackTrace();
        }
        return ex;
    }

    public <T> T createService(Class<T> serviceClass) {
        return apiRetrofit.create(serviceClass);
    }

    /**
     * Builds a fresh Retrofit on every call with the shared client settings; Retrofit rejects a
     * base URL whose path does not end in a slash.
     */
    public <T> T createService(String baseUrl, Class<T> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(serviceClass);
    }

    public <T> T createSecondaryService(Class<T> serviceClass) {
        return apiRetrofitBackup.create(serviceClass);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public String buildUserAgent() {
        String userAgent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(MyApplication.getContext());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        // 非可打印ASCII字符转义为\\uXXXX，避免请求头非法
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            // Only 0x20 to 0x7e pass through unchanged; example: 'é' (0xe9) becomes a backslash
            // followed by u00e9, while letters, digits and spaces are kept as they are.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
