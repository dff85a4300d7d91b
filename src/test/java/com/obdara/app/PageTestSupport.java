/*
 * Base for page tests. Each test gets a fresh MockWebServer whose dispatcher answers from the
 * replies map, and the AppConfig singleton is pointed at that server before launch builds
 * MainActivity. Subclasses fill replies and adjust config, then call launch. They use idle,
 * layout, waitFor and next to advance the main looper or pull recorded requests, and post,
 * container and page to reach the fragment stack. tearDown destroys the activity, stops the server
 * and clears the AppConfig singleton by reflection, so the next test's getInstance builds a new
 * config rather than reusing a changed one.
 */
package com.obdara.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.fragment.ContainerFragment;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * MainActivity on a MockWebServer backend: replies maps a path to its JSON (null: the connection
 * drops), other paths answer 404. Ads are off and the splash lasts one second.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestSupport {
    /**
     * Read by the dispatcher at request time, so entries added after startServer, even after
     * launch, still apply.
     */
    protected final Map<String, String> replies = new HashMap<>();
    protected MockWebServer server;
    protected AppConfig config;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the encoded path is matched, so query strings are ignored: /api/x?a=1 hits
                // the entry for /api/x.
                String path = request.getRequestUrl().encodedPath();
                if (!replies.containsKey(path)) return new MockResponse().setResponseCode(404);
                String body = replies.get(path);
                // A key present with a null value closes the connection at once, which tests a
                // network failure as distinct from a 404.
                return body == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                        : new MockResponse().setBody(body);
            }
        });
        server.start();
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        // url("/") ends with a slash, so callers can append relative paths to serverUrl.
        config.serverUrl = server.url("/").toString();
        config.adEnabled = false;
        config.splashDuration = "1";
    }

    protected MainActivity launch(int pageType, String url) {
        // Set before the activity is built so that its start sees the chosen home page.
        config.homePageType = pageType;
        config.homeUrl = url;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper draw a frame, so lists lay out their rows. */
    protected static void layout() {
        // idleFor advances the clock by 100 ms, enough for a frame callback, whereas idle only
        // runs tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until cond holds: the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            // Fails after 10 seconds instead of hanging. Each round sleeps 10 ms to give other
            // threads time, then runs whatever they posted to the main looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** Waits for the next request to path and returns it. */
    protected RecordedRequest next(String path) throws InterruptedException {
        while (true) {
            // Requests to other paths are taken off the queue and dropped, so a later next for
            // those paths will not find them.
            RecordedRequest r = server.takeRequest(10, TimeUnit.SECONDS);
            assertTrue("no request to " + path, r != null);
            if (r.getRequestUrl().encodedPath().equals(path)) return r;
        }
    }

    /** Posts a page event ("new_fragment", "new_native" with its page type) for link. */
    protected static void post(String flag, int type, String link) {
        EventBusMessage message = EventBusMessage.Factory.factory(flag, type);
        message.setObject(link);
        EventBus.getDefault().post(message);
        idle();
    }

    protected ContainerFragment container() {
        return (ContainerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    protected Fragment page() {
        return container().getCurrentFragment();
    }

    @After
    public void tearDown() throws Exception {
        // controller is null when a test never called launch.
        if (controller != null) controller.pause().stop().destroy();
        server.shutdown();
        // Clearing the singleton keeps config changes from leaking into the next test.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
