/*
 * Runs the file download helpers against a local mock HTTP server under Robolectric. The tests
 * check that a name leading out of its target folder is refused, that bodies are written to the
 * right file, and which paths are reported back. The listener's two callbacks push each answer
 * onto a shared queue in arrival order. answer() idles the main looper until something arrives, so
 * callbacks posted there get to run before the assertions read them.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance gets its own server, which tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds single paths as strings and batch results as lists, in the order the listener received
     * them.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {
        @Override
        public void getDownPath(String path) {
            // LinkedBlockingQueue rejects null elements, so a null path becomes the comparable
            // text "null" instead of failing inside the callback.
            answers.add(String.valueOf(path));
        }

        @Override
        public void onDownPath(List<String> list) {
            answers.add(list);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper up to 500 times, 20 ms apart, so it waits about ten seconds in all.
     * The final poll then waits one more second and returns null if no answer came.
     */
    private Object answer() throws InterruptedException {
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsStayInTheirFolderAndSaveTheBody() throws Exception {
        File dir = new File(app.getCacheDir(), "dl");
        // A name leading out of the folder downloads nothing and answers nothing (the tasks run in order).
        FileDownloader.download(app, true, server.url("/b.png").toString(), dir.getPath(), "../b.png", listener);
        // Only one response is queued. A request for "../b.png" would have used it up, and the
        // count of 1 checked below shows no such request was made.
        server.enqueue(new MockResponse().setBody("one"));
        FileDownloader.download(app, true, server.url("/a.png").toString(), dir.getPath(), "a.png", listener);
        File saved = new File(dir, "a.png");
        assertEquals(saved.getPath(), answer());
        assertEquals("one", new String(Files.readAllBytes(saved.toPath())));
        // This is where "../b.png" would resolve from the "dl" folder.
        assertFalse(new File(app.getCacheDir(), "b.png").exists());
        assertEquals(1, server.getRequestCount());

        // There are four responses for three URLs. The 302 redirect answers "/x/three" and sends
        // the client to "/moved", which gets the "three" body.
        server.enqueue(new MockResponse().setBody("two"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", server.url("/moved")));
        server.enqueue(new MockResponse().setBody("three"));
        File images = new File(app.getCacheDir(), "images");
        // Each file name comes from the last URL segment, lowercased, with ".png" added: "Two" is
        // saved as "two.png".
        FileDownloader.downloadImages(new String[]{server.url("/x/Two").toString(), server.url("/x/gone").toString(),
                server.url("/x/three").toString()}, images.getPath(), listener);
        // The 404 image is reported first, as a null path, before the batch list arrives.
        assertEquals("null", answer());
        // The list holds only the saved images, as absolute paths and in URL order.
        assertEquals(List.of(new File(images, "two.png").getAbsolutePath(), new File(images, "three.png").getAbsolutePath()), answer());
        assertEquals("three", new String(Files.readAllBytes(new File(images, "three.png").toPath())));
        assertFalse(new File(images, "gone.png").exists());

        File ads = new File(app.getCacheDir(), "ads");
        // saveResponseBody refuses a name that escapes its folder, just as download does.
        FileDownloader.saveResponseBody(app, ads.getPath(), "../out.png", ResponseBody.create(MediaType.get("image/png"), "x"));
        assertFalse(new File(app.getCacheDir(), "out.png").exists());
        FileDownloader.saveResponseBody(app, ads.getPath(), "ad.png", ResponseBody.create(MediaType.get("image/png"), "ad"));
        // A saved advert also stores its absolute path under the "advName" preference.
        assertEquals(new File(ads, "ad.png").getAbsolutePath(), SpUtils.get(app, "advName", ""));
        assertTrue(new File(ads, "ad.png").exists());
    }
}
