/*
 * Covers the web page's file input from end to end. Opening the input through the WebView's chrome
 * client shows a FileUploadDialog, each dialog row starts a picker, and the picker's result
 * reaches the callback that appends to answers, so answers.get(i) holds what the i-th opened input
 * received. Media, a provider over an in-memory SQLite table registered under the media authority,
 * feeds the user-selected photo dialog, whose grid is polled until its load ends. Further tests
 * cover the document list activity, a row hidden by a blank label, and the live data that closes
 * the photo dialog.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.activity.FolderDataActivity;
import com.obdara.app.activity.MainActivity;
import com.obdara.app.dialog.FileUploadDialog;
import com.obdara.app.dialog.UserSelectedImageDialog;
import com.obdara.app.eventbus.ImageViewModel;
import com.obdara.app.ke.R;
import com.obdara.app.modes.FileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 16-18: the web page's file input, the user-selected photos and the document list. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private MainActivity activity;
    /**
     * Shadow of the activity, used to take the intents started for a result and to hand results
     * back to them.
     */
    private ShadowActivity started;
    private WebFragment page;
    /** What the page's file input received. */
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        started = shadowOf(activity);
        // The web fragment whose WebView owns the file input.
        page = activity.getWebFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog fileInput() {
        WebView webView = page.getView().findViewById(R.id.webView);
        // onShowFileChooser is called directly with answers::add as the callback and no params,
        // and it must return true, meaning the app took the request.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View item(Dialog dialog, int list, int position) {
        // Only holders that are already laid out can be found, so the dialog must have been idled
        // before a row is read.
        return ((RecyclerView) dialog.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Tapping a row of the upload dialog starts its picker; returns the intent it started. */
    private Intent tapRow(Dialog dialog, int row) {
        item(dialog, R.id.dialog_layout, row).performClick();
        return started.getNextStartedActivityForResult().intent;
    }

    @Test
    public void fileInputOpensTheRowsAndEachPickedFileReachesThePage() throws Exception {
        Dialog dialog = fileInput();
        assertTrue(dialog instanceof FileUploadDialog && dialog.isShowing());
        int[] labels = {R.string.upload_dialog_picture, R.string.upload_dialog_video, R.string.upload_dialog_camera, R.string.upload_dialog_file};
        // Rows 0 to 3 are picture, video, camera and file, in that order.
        for (int row = 0; row < 4; row++) {
            TextView title = item(dialog, R.id.dialog_layout, row).findViewById(R.id.operator);
            assertEquals(activity.getString(labels[row]), title.getText().toString());
        }

        Intent picture = tapRow(dialog, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, picture.getAction());
        assertEquals("image/*", picture.getType());
        // The dialog closes as soon as a row starts its picker.
        assertFalse(dialog.isShowing());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with data reaches the page as a one-element array holding that Uri.
        started.receiveResult(picture, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, answers.get(0)[0]);

        Intent video = tapRow(fileInput(), 1);
        assertEquals("video/*", video.getType());
        started.receiveResult(video, Activity.RESULT_CANCELED, null);
        // A cancelled picker still calls back, with null, so answers gains a null entry.
        assertNull(answers.get(1));

        // FileProvider keeps the folders of an earlier test's app.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent camera = tapRow(fileInput(), 2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera gets its own output Uri; on RESULT_OK with no data, that same Uri is what the
        // page receives.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        started.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, answers.get(2)[0]);

        Intent file = tapRow(fileInput(), 3);
        assertEquals(FolderDataActivity.class.getName(), file.getComponent().getClassName());
        FileInfo doc = new FileInfo("a.pdf", "/sdcard/a.pdf", 1, "");
        // 10137 is the result code FolderDataActivity sets on a pick, as the document list test
        // checks; the FileInfo path reaches the page as a file Uri.
        started.receiveResult(file, 10137, new Intent().putExtra("file_data", doc));
        assertEquals(Uri.fromFile(new File("/sdcard/a.pdf")), answers.get(3)[0]);

        // Cancelling the fifth input's dialog answers it with null, which makes five entries in
        // all.
        fileInput().cancel();
        idle();
        assertEquals(5, answers.size());
        assertNull(answers.get(4));
    }

    /** A media store holding images (date_added 100, 300, 200). */
    public static class Media extends ContentProvider {
        /**
         * A database with a null path is held in memory, one per provider instance.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_id INTEGER, date_added INTEGER)");
            // Ids 1, 2 and 3 with date_added 100, 300 and 200, so newest first is 2, 3, 1.
            db.execSQL("INSERT INTO images VALUES (1, 100), (2, 300), (3, 200)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and sort order pass straight to the table, so the caller's own
            // order decides the row order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        /**
         * Writes are not supported; each of these returns null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Uri image(long id) {
        // The same content Uri form the page receives for a picked photo; for example, image(2)
        // ends in /2.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    /** Waits until the grid holds count images and the dialog's load has finished. */
    private static RecyclerView grid(Dialog dialog, int count) throws Exception {
        RecyclerView images = dialog.findViewById(R.id.recycler_view);
        Field loading = UserSelectedImageDialog.class.getDeclaredField("loading");
        loading.setAccessible(true);
        // Polls up to 500 times at 20 ms each, about 10 s, until the count matches and the
        // dialog's private loading flag, read by reflection, is false.
        for (int i = 0; i < 500 && (images.getAdapter().getItemCount() != count || loading.getBoolean(dialog)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, images.getAdapter().getItemCount());
        return images;
    }

    /** Opens the picture row with only user-selected photo access. */
    private Dialog userSelected() {
        // Granting only READ_MEDIA_VISUAL_USER_SELECTED makes the picture row open
        // UserSelectedImageDialog rather than the system picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        item(fileInput(), R.id.dialog_layout, 0).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void userSelectedPhotosListNewestFirstAndTheTappedOneReachesThePage() throws Exception {
        // Registered under the authority "media", which the external images content Uri uses.
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        Dialog dialog = userSelected();
        assertTrue(dialog instanceof UserSelectedImageDialog);
        grid(dialog, 3);

        dialog.findViewById(R.id.btn_manage).performClick();
        // btn_manage asks for permissions with request code 10140.
        assertEquals(10140, started.getLastRequestedPermission().requestCode);
        // Row 4 is added with date_added 50, the oldest, before the permission result is
        // delivered.
        media.db.execSQL("INSERT INTO images VALUES (4, 50)");
        // A result of -1 and 0, one denied and one granted, is delivered, and the grid then grows
        // to 4.
        activity.onRequestPermissionsResult(10140, started.getLastRequestedPermission().requestedPermissions, new int[]{-1, 0});
        grid(dialog, 4);

        item(dialog, R.id.recycler_view, 0).performClick();
        // The first cell is id 2, whose date_added of 300 is the newest.
        assertEquals(image(2), answers.get(0)[0]);
        assertFalse(dialog.isShowing());

        dialog = userSelected();
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog answers the second input with null.
        assertNull(answers.get(1));
    }

    @Test
    public void documentListShowsTheFilesAndReturnsTheTappedOne() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "docs/report.docx");
        doc.getParentFile().mkdirs();
        // 1536 bytes shows as 1.50KB, since 1536 / 1024 = 1.5.
        Files.write(doc.toPath(), new byte[1536]);
        doc.setLastModified(1700000000000L);
        // photo.jpg is created too, but the list holds only the one .docx file.
        new File(Environment.getExternalStorageDirectory(), "photo.jpg").createNewFile();

        FolderDataActivity docs = Robolectric.buildActivity(FolderDataActivity.class).setup().get();
        idle();
        RecyclerView list = docs.findViewById(R.id.rv_doc);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView icon = row.findViewById(R.id.tv_ttf);
        assertEquals(docs.getString(R.string.icon_word), icon.getText().toString());
        assertTrue(shadowOf(icon.getTypeface()).getFontDescription().getFamilyName().contains("iconfont.ttf"));
        assertEquals("report.docx", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1.50KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(1700000000000L),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        row.performClick();
        // The tap ends with result 10137 and the FileInfo in file_data, the same pair the file row
        // in the first test feeds back to the page.
        assertEquals(10137, shadowOf(docs).getResultCode());
        FileInfo info = shadowOf(docs).getResultIntent().getParcelableExtra("file_data");
        assertEquals(doc.getPath(), info.getFilePath());
        assertTrue(docs.isFinishing());
    }

    @Test
    public void aRowWithAnEmptyLabelIsHiddenAndTheOthersKeepTheirIndex() {
        Resources own = activity.getResources();
        // Resources that return a blank " " for the video label and the real strings for
        // everything else.
        Resources blankVideo = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.upload_dialog_video ? " " : super.getString(id);
            }
        };
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return blankVideo;
            }
        };
        // An input is opened first so the page holds a callback; its own dialog is dismissed and
        // replaced by one built on the wrapped context.
        fileInput().dismiss();
        FileUploadDialog dialog = new FileUploadDialog(context);
        dialog.showForFragment(page);
        idle();
        // The blank label hides row 1 while row 2 stays at index 2, and row 3 still starts
        // FolderDataActivity.
        assertEquals(View.GONE, item(dialog, R.id.dialog_layout, 1).getVisibility());
        assertEquals(View.VISIBLE, item(dialog, R.id.dialog_layout, 2).getVisibility());

        assertEquals(FolderDataActivity.class.getName(), tapRow(dialog, 3).getComponent().getClassName());
    }

    @Test
    public void theLiveDataDropsAChangeWithinOneSecondAndAnyValueButOneCloses() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        Dialog dialog = userSelected();
        grid(dialog, 3);
        ImageViewModel model = new ViewModelProvider(activity).get(ImageViewModel.class);
        // 1 and then 0 within the same second: the second change is dropped, so the dialog stays
        // open and its grid still holds 3.
        model.setImageList(1);
        model.setImageList(0);
        assertTrue(dialog.isShowing());
        grid(dialog, 3);

        // More than a second later, 0 closes the dialog and answers the input with null.
        Thread.sleep(1001);
        model.setImageList(0);
        assertFalse(dialog.isShowing());
        assertNull(answers.get(0));

        // The closed dialog no longer follows the live data: the next file input stays open.
        fileInput();
        Thread.sleep(1001);
        model.setImageList(0);
        // The new input is still waiting, so answers keeps its single entry.
        assertEquals(1, answers.size());
    }
}
