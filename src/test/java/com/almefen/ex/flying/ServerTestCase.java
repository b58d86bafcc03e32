/*
 * Static helpers for tests that drive the app against the replacement server. waitUntil polls a
 * condition while draining the main looper. next turns the latest started intent into a running
 * activity. serverReachable cuts or restores HTTP access without touching reported connectivity.
 * All of them act on Robolectric's single application and main looper from the test thread.
 */
package com.almefen.ex.flying;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.almefen.ex.flying.network.RetrofitClient;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the replacement API server (see AppTestRunner).
 */
@RunWith(AppTestRunner.class)
public abstract class ServerTestCase {
    /**
     * The same object AppTestRunner started, so tests read server-side state directly.
     */
    protected static final ApiServer server = AppTestRunner.SERVER;

    /** Runs the main looper until the condition holds, as the app's network replies arrive. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // There is a 15 second deadline. The condition is checked before each idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep gives background network threads time to post their replies to the
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs callbacks queued by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, built and brought up as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity has already removed the intent, so each start is consumed once. A
        // wrong or missing start fails the test with the intent in the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The server can't be reached while the network stays up (a proxy at a closed port). Open connections are
     * dropped once idle, so no reply still on its way hands one back for the next request.
     */
    protected static void serverReachable(boolean on) throws Exception {
        if (on) {
            System.clearProperty("http.proxyHost");
        } else {
            // Port 1 on localhost refuses connections, so requests fail fast while the network
            // still looks up. An empty nonProxyHosts keeps localhost from bypassing the proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "1");
            System.setProperty("http.nonProxyHosts", "");
        }
        Field f = RetrofitClient.class.getDeclaredField("apiRetrofit");
        f.setAccessible(true);
        // The private apiRetrofit field is read by reflection to reach the OkHttp connection pool
        // behind it.
        ConnectionPool pool = ((OkHttpClient) ((Retrofit) f.get(RetrofitClient.getInstance())).callFactory()).connectionPool();
        // evictAll only closes idle connections, so the loop repeats until in-flight ones have
        // finished and gone.
        waitUntil("open connections closed", () -> {
            pool.evictAll();
            return pool.connectionCount() == 0;
        });
    }
}
