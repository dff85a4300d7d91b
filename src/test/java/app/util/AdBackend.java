/*
 * Test helper standing in for the ad backend: a MockWebServer answers from the answers map, the
 * shared AppConfig is reloaded and pointed at that server, and this object subscribes to the
 * default EventBus. Tests fill answers, run the code, then poll with waitFor until message or
 * requested sees the expected result. close must run after each test so the bus registration and
 * the changed config do not leak into the next one.
 */
package app.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The backend of the ad tests: JSON answers by path (others 404), the requests seen and the bus messages posted. */
public class AdBackend {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the encoded path without its query, so one answer serves every query string; tests
     * fill it before starting the code.
     */
    public final Map<String, String> answers = new HashMap<>();
    public final List<String> requests = new ArrayList<>();
    public final List<EventBusMessage> messages = new ArrayList<>();
    public final AppConfig config;

    public AdBackend() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    // Stored with the query, so requested can match on parameters such as sid=c1.
                    requests.add(request.getPath());
                }
                String body = answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Clearing the singleton first makes getInstance read the asset again, so a serverUrl set
        // by an earlier test is not carried over.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.serverUrl = server.url("/").toString();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onMessage(EventBusMessage message) {
        messages.add(message);
    }

    public EventBusMessage message(String flag) {
        for (EventBusMessage message : messages) {
            // Returns the first message with that flag, so a later post with the same flag is not
            // seen here.
            if (flag.equals(message.flag1)) {
                return message;
            }
        }
        return null;
    }

    public boolean requested(String pathStart) {
        synchronized (requests) {
            for (String path : requests) {
                if (path.startsWith(pathStart)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (answers arrive from okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about ten seconds, each one idling the main looper so
        // callbacks queued there get to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public void close() throws IOException {
        EventBus.getDefault().unregister(this);
        server.shutdown();
        // Reset again so the next test reads the asset afresh rather than keep this server's url.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
    }
}
