package com.cynovio.qomo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynovio.qomo.http.server.ReleaseServer;
import com.hjq.http.EasyConfig;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Starts the stand-in REST server (stubs/server, seed stubs/server/seed.json) on a free loopback
 * port before each test and stops it after.
 */
public class ServerRule extends ExternalResource {

    private StubServer mServer;

    @Override
    protected void before() throws Throwable {
        mServer = StubServer.start(0, "stubs/server/seed.json");
    }

    @Override
    protected void after() {
        mServer.stop();
    }

    /** "http://127.0.0.1:PORT/api/", what the app keeps as its server url. */
    public String baseUrl() {
        return mServer.baseUrl();
    }

    public StubServer server() {
        return mServer;
    }

    /** Runs action with the app's requests sent to a closed port, as a lost network would, until they have failed. */
    public void offline(Runnable action) throws InterruptedException {
        EasyConfig.getInstance().setServer(new ReleaseServer("http://127.0.0.1:1/api/"));
        action.run();
        awaitHttp();
        EasyConfig.getInstance().setServer(new ReleaseServer(baseUrl()));
    }

    /** Signs in straight at the server (not through the app) and returns the token. */
    public String login(String username, String password) throws Exception {
        String json = new JSONObject().put("username", username).put("password", password).toString();
        Request request = new Request.Builder().url(baseUrl() + "base/auth/login/")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new AssertionError("login " + username + ": " + body);
            }
            return new JSONObject(body).getString("token");
        }
    }

    /**
     * Waits until the app's HTTP calls (EasyConfig's client) have finished and their callbacks have
     * run on the main looper, including calls started from those callbacks.
     */
    public static void awaitHttp() throws InterruptedException {
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // count first: a finished call has posted its callback before it leaves the count
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("HTTP calls still running after 15 s");
            }
            Thread.sleep(5);
        }
    }
}
