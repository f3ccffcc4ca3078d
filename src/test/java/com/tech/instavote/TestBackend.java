/*
 * A JUnit rule plus static helpers shared by the UI tests. before() starts BackendServer on a free
 * port and points Constant's base and image URLs at it; after() stops it. call and addPoll post
 * form or multipart bodies with the app's headers and, when a user is given, that user's id and
 * token, then parse the JSON answer. signIn also stores the user in SessionManager so screens act
 * as that user. waitFor advances the main looper until a condition holds, because the app's
 * results come back from other threads.
 */
package com.tech.instavote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test helper, used as a rule: the back end stand-in on a free port with Constant pointed at it for
 * each test; calls to it as a given user, and waiting on the main looper while the app's calls run
 * on other threads.
 */
public class TestBackend extends ExternalResource {
    /**
     * One client is reused for every call the tests make.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * The field is static so the static helpers reach the server of the current test; before()
     * replaces it each time.
     */
    static BackendServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the server take any free port, and port() reports which one it got.
        server = BackendServer.start(0);
        Constant.main = "http://127.0.0.1:" + server.port() + "/";
        // The image paths are built from Constant.main, so they must be set after it and then
        // point at the same server.
        Constant.imagepath = Constant.main + "uploads/polls/";
        Constant.user_imagepath = Constant.main + "uploads/users/";
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Logs a seeded user in on the back end (no session kept). */
    static UserObject login(String email, String password) throws Exception {
        // Passing null sends no User-Id or Auth-Code headers.
        JsonObject answer = call(null, "login", "email", email, "password", password);
        // user_data becomes the UserObject, including the token that send later puts in Auth-Code.
        return new Gson().fromJson(answer.get("user_data"), UserObject.class);
    }

    /** Logs a seeded user in and keeps them in the app's session, as the login screen does. */
    static UserObject signIn(String email, String password) throws Exception {
        UserObject user = login(email, password);
        // The session lives on the Robolectric application, which is where the screens read the
        // signed-in user from.
        new SessionManager(RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    static UserObject alice() throws Exception {
        return login("alice@example.com", "alice123");
    }

    static UserObject bob() throws Exception {
        return login("bob@example.com", "bob12345");
    }

    /** A form call to the back end as the given user (null: no token). */
    static JsonObject call(UserObject as, String endpoint, String... keyValues) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The arguments must alternate key and value. An odd count throws
        // ArrayIndexOutOfBoundsException when it reaches the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add(keyValues[i], keyValues[i + 1]);
        }
        return send(as, endpoint, body.build());
    }

    /** A poll by the given user with two generated images; returns its poll_pk. */
    static String addPoll(UserObject as, String title, String feedType, String tags) throws Exception {
        // One 40×20 PNG body is used for both img1 and img2.
        RequestBody png = RequestBody.create(MediaType.parse("image/png"), png(40, 20));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("img1", "a.png", png)
                .addFormDataPart("img2", "b.png", png)
                .addFormDataPart("title", title)
                .addFormDataPart("user_fk", as.getUser_pk())
                .addFormDataPart("tags", tags)
                .addFormDataPart("feed_type", feedType)
                .build();
        // The new poll's key is read from the "return" object.
        return send(as, "add_poll", body).getAsJsonObject("return").get("poll_pk").getAsString();
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static JsonObject send(UserObject as, String endpoint, RequestBody body) throws Exception {
        // The URL is built from Constant.main at call time. A test that points Constant.main at
        // nowhere() therefore has to restore it before using these helpers.
        Request.Builder request = new Request.Builder().url(Constant.main + endpoint).post(body)
                .header("Client-Service", Constant.ClientService)
                .header("Auth-Key", Constant.AuthKey);
        if (as != null) {
            request.header("User-Id", as.getUser_pk()).header("Auth-Code", as.getToken());
        }
        // try-with-resources closes the response. A body that is not JSON makes fromJson throw.
        try (okhttp3.Response response = CLIENT.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** A base URL on this machine where nothing answers, as when the network fails. */
    static String nowhere() throws Exception {
        // The socket binds a free port and is closed on leaving the try block. Nothing then
        // listens at the returned address, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** A layout pass that moves the view down a pixel without measuring it again, as its screen runs one when a view above it grows. */
    static void movedDown(View view) {
        // Top and bottom both move by 1, so the height stays the same and no measure pass happens.
        view.layout(view.getLeft(), view.getTop() + 1, view.getRight(), view.getBottom() + 1);
    }

    /** A layout pass over the view at once, as a scroll or a relayout of its screen runs one. */
    static void layOut(View view, int height) {
        view.requestLayout();
        // Width is fixed at exactly 1080 pixels and height at the value given; layout then places
        // the view at 0,0.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Runs the main looper until the condition holds (see the build recipe's HttpFetcherTest). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 seconds, after which waitFor throws AssertionError("timed out").
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idleFor runs main-looper tasks due within the next 10 ms, and the sleep gives the
            // app's network threads real time to answer. The condition is tested first, so a
            // condition that already holds returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
