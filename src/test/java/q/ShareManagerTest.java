/*
 * Robolectric tests of ShareManager on a fully set-up MainActivity. One test drives the share
 * dialog, the clipboard copy, callback routing by media, an image download from a MockWebServer
 * and the system share intents for text and images. The other checks that a cancelled SINA share
 * answer reaches a local broadcast with code 0. Each test starts from reset singletons and a
 * drained started-activity queue, so its assertions only see intents it caused itself. Shared
 * images live under the activity's external files folder and go out as FileProvider content Uris.
 */
package q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.dialog.ShareDialog;
import com.obdara.app.fragment.MenuLeftFragmentTest;
import com.obdara.app.ke.R;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.ShareItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util.ShareHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private MainActivity activity;
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server, and
     * tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the reset cannot wipe state that the new activity
        // sets up.
        MenuLeftFragmentTest.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper tasks posted during creation, so start-up work is finished before
        // the test acts.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the start-up launched, so later getNextStartedActivity calls
        // return only the test's own intents.
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) ;
        // FileProvider keeps the roots it read first, which are an earlier test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Fails unless the intent is ACTION_CHOOSER, then returns the target intent from EXTRA_INTENT
     * for the share assertions to inspect.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void dialogTilesCopyRoutingDownloadAndSystemIntents() throws Exception {
        // The copy below reads MainActivity's web page URL, so it only passes if the manager takes
        // up the activity given to the later getInstance call, not this throwaway one.
        ShareManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get()); // an earlier screen
        ShareManager manager = ShareManager.getInstance(activity);
        // The null among the four media is dropped: the tile count below is three.
        manager.showShareDialog(SHARE_MEDIA.WEIXIN, null, SHARE_MEDIA.SINA, SHARE_MEDIA.COPY);
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        RecyclerView tiles = dialog.findViewById(R.id.mRlv);
        assertEquals(3, tiles.getAdapter().getItemCount());
        // A RecyclerView creates child views only once it is measured and laid out, so
        // getChildAt(2) needs these calls; with the null dropped, tile 2 is COPY.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 1000);
        tiles.getChildAt(2).performClick();
        String pageUrl = activity.getWebFragment().getUrl();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the web fragment's current page URL on the clipboard.
        assertEquals(pageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());

        // The callback name for QQ is kept in ShareHelper.callbackMethod.
        manager.shareWithMedia(SHARE_MEDIA.QQ, "t", "c", "http://127.0.0.1/s", "", 0, "cbQQ");
        assertEquals("cbQQ", ShareHelper.callbackMethod);
        manager.shareWithMedia(SHARE_MEDIA.SINA, "t", "c", "http://127.0.0.1/s", "", 0, "cbSina");
        manager.shareWithMedia(SHARE_MEDIA.COPY, "t", "c", "http://127.0.0.1/other", "", 0, "cbCopy");
        // The COPY call passed another URL, yet the page URL is still on the clipboard, so copying
        // ignores the url argument; the SINA call must not touch the clipboard either.
        assertEquals(pageUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // downloadAndShare: the downloaded image goes to the system share sheet
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The server answers with a real 4x4 PNG, so the download writes a non-empty file.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        ShareItem item = new ShareItem();
        item.imageurl = server.url("/img.png").toString();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        ShareManager.downloadAndShare(activity, item);
        Intent started = null;
        // The download finishes asynchronously, so the loop idles the main looper every 20 ms, up
        // to 500 times (about 10 seconds), until the chooser has been started.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chosen(started);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdara.app.ke.fileprovider", stream.getAuthority());
        // The image is saved as shareData/shareImae.png, the path that the later image shares
        // reuse.
        assertTrue(new File(activity.getExternalFilesDir(null), "shareData/shareImae.png").length() > 0);

        ShareManager.shareText(activity, "hello");
        assertEquals("hello", chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        // the images go out as the app's content Uris, on every version from N on
        List<String> images = Arrays.asList(activity.getExternalFilesDir(null) + "/shareData/shareImae.png");
        ShareManager.shareImages(activity, images);
        List<Uri> multiple = chosen(shadowOf(activity).getNextStartedActivity()).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdara.app.ke.fileprovider", multiple.get(0).getAuthority());
        // The timeline share starts its intent directly, without a chooser.
        ShareManager.shareToWeChatTimeline(activity, "c", images);
        List<Uri> timeline = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdara.app.ke.fileprovider", timeline.get(0).getAuthority());
        ShareManager.shareImagesToWeChat(activity.getApplication(), images);
        // Started from the Application, so the chooser is read from the application's shadow, not
        // the activity's.
        Intent chat = chosen(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals("com.obdara.app.ke.fileprovider", ((Uri) chat.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0)).getAuthority());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 only around shareImage and restored in finally, so a failing
        // call cannot leave the changed version for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            ShareManager.shareImage(activity, images.get(0));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Uri single = chosen(shadowOf(activity).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obdara.app.ke.fileprovider", single.getAuthority());
        // A path with no file gives a toast instead of an intent.
        ShareManager.shareToWeChatTimeline(activity, "c", Arrays.asList("/missing.png"));
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboShareAnswersReachTheBroadcast() {
        List<Integer> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code extra would be recorded as -1.
                codes.add(intent.getIntExtra("code", -1));
            }
        }, new IntentFilter("weibo_share_callback"));
        ShareManager manager = ShareManager.getInstance(activity);
        // The app key is set before share(SINA), which starts an activity for result.
        manager.setSinaAppKey("key");
        manager.share(SHARE_MEDIA.SINA);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The stand-in page answers cancelled; the answer comes back through MainActivity.
        Intent cancelled = new Intent().putExtra("errcode", 1);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, cancelled);
        // LocalBroadcastManager delivers through the main looper, so idling is needed before codes
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast is expected, and a cancel maps to code 0.
        assertEquals(Arrays.asList(0), codes);
    }
}
