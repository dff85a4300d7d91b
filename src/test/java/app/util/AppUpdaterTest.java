/*
 * Robolectric tests driving MainActivity's config and update check against a MockWebServer:
 * checkUp feeds a config answer through onCheckUp, and the tests then inspect shared preferences,
 * files in the external cache, shown dialogs, notifications, started install intents and whether
 * the process was killed. The server answers /app/config with the config field, /app/update with
 * the update field (optionally held back by the updateHeld latch), any /files/ path not ending in
 * missing with a body naming that path, and 404 otherwise. Each test starts a new activity and
 * puts serverUrl back afterwards.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obdara.app.MainApplication;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import dialog.ConfirmDialog;
import dialog.NoticeDialog;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The config and update check that the splash's "checkUp" starts in MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class AppUpdaterTest {
    /**
     * An update-check answer offering version 99 without force; its message "check" tells its
     * dialog apart from a config answer's.
     */
    private static final String CHECK_RELEASE = "{\"code\":\"200\",\"msg\":\"check\",\"datas\":{\"v_no\":99,\"force\":\"0\"}}";
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server's thread reads these fields while the test thread changes them
     * between steps.
     */
    private volatile String config;
    /**
     * Null makes /app/update answer 404.
     */
    private volatile String update;
    /**
     * A count of zero lets update answers through at once; a test swaps in a count of one to hold
     * them until it counts down, each hold bounded by a ten-second wait.
     */
    private volatile CountDownLatch updateHeld = new CountDownLatch(0);
    private String serverUrl;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File cache;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/app/config")) return new MockResponse().setBody(config);
                if (path.startsWith("/app/update") && update != null) {
                    try {
                        updateHeld.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return new MockResponse().setBody(update);
                }
                // The body names the path, so a test can tell which file landed on disk; a path
                // ending in missing falls through to 404 to make a download fail.
                if (path.startsWith("/files/") && !path.endsWith("missing")) return new MockResponse().setBody("file " + path);
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The config singleton outlives each test in this process, so the real url is saved here
        // and restored in tearDown.
        serverUrl = AppConfig.getInstance(app).serverUrl;
        AppConfig.getInstance(app).serverUrl = server.url("/").toString();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Downloads and the layout file are expected in the external cache, so the tests read
        // their files from here.
        cache = activity.getExternalCacheDir();
        // FileProvider keeps the roots it read first, which are an earlier test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        AppConfig.getInstance(app).serverUrl = serverUrl;
        server.shutdown();
    }

    /** MainActivity gets "checkUp" with this config answer (' for ", F/ for the files URL) and handles it. */
    private void checkUp(String answer) {
        config = answer.replace('\'', '"').replace("F/", server.url("/files/").toString());
        // Removed first and awaited below, so its return marks the moment the config answer has
        // been handled; every answer passed to checkUp must lead to it being stored, or await
        // fails.
        SpUtils.remove(app, "InjectCssOpen");
        EventBusMessage message = EventBusMessage.Factory.factory("checkUp");
        message.setMapData(Collections.singletonMap("first", true));
        activity.onCheckUp(message);
        await(() -> (int) SpUtils.get(app, "InjectCssOpen", -1) != -1);
    }

    private static void await(BooleanSupplier done) {
        // Up to 1000 rounds of 10 ms, failing the test beyond that, with the main looper idled
        // each round so posted callbacks and dialogs run.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 1000);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T shown(Class<T> type) {
        // Searched from the newest, so the most recently shown dialog of the type that is still
        // open wins; dismissed ones are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return (T) dialogs.get(i);
        }
        return null;
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file reads as empty, so a comparison simply stays false
            // while a download is still running.
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private String lastConfigRequest() {
        String last = null;
        for (String path : paths) if (path.startsWith("/app/config")) last = path;
        return last;
    }

    @Test
    public void configAnswerStoresBottomMenuAndInjectsThenRemovesThem() {
        // A 200 answer with open=1, a layout address and both inject switches on, numbered 7 for
        // css and 8 for js.
        checkUp("{'code':'200','datas':{'open':'1','v_no':99,'is_bottom_menu':1,'opencon':'F/layout'},"
                + "'inject':{'cssopen':'1','cssurl':'F/css','cssno':'7','jsopen':'1','jsurl':'F/js','jsno':'8'}}");
        File layout = new File(cache, "layout_Config.xml");
        // Downloads finish on other threads, so the test waits for the layout, the css file and
        // both stored paths instead of reading at once.
        await(() -> read(layout).equals("file /files/layout") && read(new File(cache, "mycss.css")).equals("file /files/css")
                && SpUtils.get(app, "downloadjspath", "").equals(new File(cache, "myjs.js").getPath())
                && !SpUtils.get(app, "downloadcsspath", "").equals(""));
        assertEquals("file /files/js", read(new File(cache, "myjs.js")));
        assertTrue(lastConfigRequest().contains("openurl=1"));
        assertTrue(((String) SpUtils.get(app, "bottom_json", "")).contains("layout"));
        assertEquals(1, SpUtils.get(app, "InjectCssOpen", 0));
        assertEquals(1, SpUtils.get(app, "InjectJsOpen", 0));
        assertEquals("7", SpUtils.get(app, "cssCode", ""));
        // the check that turns the bottom menu on keeps the update dialog away
        assertNull(shown(ConfirmDialog.class));

        // A second check with open=0 must send back the stored numbers 8 and 7 and undo the first:
        // bottom menu text cleared, layout file deleted, both inject switches at 0.
        checkUp("{'code':'200','datas':{'open':'0','v_no':0}}");
        assertTrue(lastConfigRequest().contains("js_no=8&css_no=7"));
        assertEquals("", SpUtils.get(app, "bottom_json", ""));
        assertFalse(layout.exists());
        assertEquals(0, SpUtils.get(app, "InjectCssOpen", 1));
        assertEquals(0, SpUtils.get(app, "InjectJsOpen", 1));
    }

    @Test
    public void newVersionAsksForcedOneCannotBeCancelledSureDownloadsAndInstalls() {
        checkUp("{'code':'200','msg':'new','datas':{'open':'0','v_no':99,'force':'1','path':'F/apk'}}");
        ConfirmDialog forced = shown(ConfirmDialog.class);
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.confirm_cancel).getVisibility());
        // Dismissed by hand so the next check's dialog is the newest open one that shown finds.
        forced.dismiss();

        checkUp("{'code':'200','msg':'new','datas':{'open':'0','v_no':99,'force':'0','path':'F/apk'}}");
        ConfirmDialog dialog = shown(ConfirmDialog.class);
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("new", ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        // Pressing sure starts the download: notification id 0 shows progress out of 100, the APK
        // is saved as update.apk, version 99 is stored, an install intent with the APK type starts
        // and the notification goes away.
        dialog.findViewById(R.id.confirm_sure).performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(manager).getNotification(0);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("file /files/apk", read(new File(cache, "update.apk")));
        assertEquals("99", SpUtils.get(app, "updateVersionCode", ""));
        assertNull(shadowOf(manager).getNotification(0));
        // a failed config request falls back to the update check
        update = CHECK_RELEASE;
        // The body "x" cannot be read as a config answer; the dialog showing "check" proves the
        // update answer was used instead.
        config = "x";
        new AppUpdater(activity).checkAppConfig("0");
        await(() -> shown(ConfirmDialog.class) != null);
        assertEquals("check", ((TextView) shown(ConfirmDialog.class).findViewById(R.id.confirm_message)).getText().toString());

        // without external storage the APK goes to the app's cache
        new AppUpdater(new ContextWrapper(activity) {
            public File getExternalCacheDir() {
                return null;
            }
        }).downloadApk(server.url("/files/apk").toString(), "98");
        await(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertEquals("file /files/apk", read(new File(activity.getCacheDir(), "update.apk")));
    }

    @Test
    public void updateCheckAfterAConfigAnswerOffersOneDialog() {
        // With update set, a config answer offering nothing (v_no 0) still leads to the update
        // check, and exactly one confirm dialog appears.
        update = CHECK_RELEASE;
        checkUp("{'code':'200','datas':{'open':'0','v_no':0}}");
        await(() -> shown(ConfirmDialog.class) != null);
        assertEquals("check", ((TextView) shown(ConfirmDialog.class).findViewById(R.id.confirm_message)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(ConfirmDialog.class::isInstance).count());
        shown(ConfirmDialog.class).dismiss();

        // both answers offer a release: the config answer's dialog stays the only one
        updateHeld = new CountDownLatch(1);
        // The latch holds the update request at the server, so the config answer's dialog is shown
        // first; counting down then lets the update answer arrive.
        checkUp("{'code':'200','msg':'new','datas':{'open':'0','v_no':99,'force':'0'}}");
        // Two update requests in all: one from the first check and one from this one.
        await(() -> paths.stream().filter(p -> p.startsWith("/app/update")).count() == 2);
        // Cleared and then awaited as the sign that the held update answer has been processed.
        SpUtils.remove(app, "firstPostTime");
        updateHeld.countDown();
        await(() -> !"".equals(SpUtils.get(app, "firstPostTime", "")));
        assertEquals("new", ((TextView) shown(ConfirmDialog.class).findViewById(R.id.confirm_message)).getText().toString());
        // Two confirm dialogs over the whole test: the first check's and the config answer's; the
        // held update answer adds none.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(ConfirmDialog.class::isInstance).count());
    }

    @Test
    public void downloadedApkInstallsAndNoticeForcedCloseEndsApp() throws Exception {
        // A stored update.apk plus a stored version 99 matching the answer's v_no make sure
        // install that file at once, with no download, as its unchanged content "apk" shows.
        Files.write(new File(cache, "update.apk").toPath(), "apk".getBytes());
        SpUtils.put(app, "updateVersionCode", "99");
        checkUp("{'code':'200','datas':{'open':'0','v_no':99,'force':'2','path':'F/apk'}}");
        shown(ConfirmDialog.class).findViewById(R.id.confirm_sure).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("apk", read(new File(cache, "update.apk")));

        // A 400 notice with force 0: its button closes the notice but the process lives on.
        checkUp("{'code':'400','msg':'stopped','datas':{'force':'0','close':1,'title':'Notice'}}");
        NoticeDialog notice = shown(NoticeDialog.class);
        assertEquals("Notice", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
        notice.findViewById(R.id.notice_button).performClick();
        assertFalse(notice.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The same notice with force 1 ends the process through its button.
        checkUp("{'code':'400','msg':'stopped','datas':{'force':'1','close':1,'title':'Notice'}}");
        shown(NoticeDialog.class).findViewById(R.id.notice_button).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void olderVersionDropsApkAndFailedDownloadInstallsNothing() throws Exception {
        File apk = new File(cache, "update.apk");
        Files.write(apk.toPath(), "old".getBytes());
        checkUp("{'code':'200','datas':{'open':'0','v_no':0,'force':'0','path':'F/apk'}}");
        assertFalse(apk.exists());
        assertNull(shown(ConfirmDialog.class));

        // The missing path gets a 404: the progress notification appears, then is removed without
        // an install, and no update.apk is left.
        checkUp("{'code':'200','datas':{'open':'0','v_no':99,'force':'0','path':'F/missing'}}");
        shown(ConfirmDialog.class).findViewById(R.id.confirm_sure).performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(0));
        await(() -> shadowOf(manager).getNotification(0) == null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(apk.exists());
    }
}
